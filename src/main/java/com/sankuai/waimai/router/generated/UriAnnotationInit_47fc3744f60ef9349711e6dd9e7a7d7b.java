/*
 * Registers the app's in-app page routes with the URI handler. Most calls map a path to a class
 * named by a string, and the last two map a path to a handler object. The first two arguments are
 * empty in every call, and the final flag is false in every call. The targets are plain strings,
 * so the compiler does not check that the classes exist, and renaming or moving one means updating
 * its string here.
 */
package com.sankuai.waimai.router.generated;

import com.selsalin.caidaocloud.router.PolicyWebHandler;
import com.selsalin.caidaocloud.router.PrivacyWebHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_47fc3744f60ef9349711e6dd9e7a7d7b implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler registry) {
        // A path's prefix does not decide the package. /pick/approval and /approval/my also map
        // into ui.activity.apply, while /apply/patch/sign and /apply/modify/sign map into the sign
        // package further down.
        registry.register("", "", "/apply/myFlow", "com.selsalin.caidaocloud.ui.activity.apply.MyApplyFlowActivity", false);
        registry.register("", "", "/apply/my", "com.selsalin.caidaocloud.ui.activity.apply.MyApplyActivity", false);
        registry.register("", "", "/apply/leave", "com.selsalin.caidaocloud.ui.activity.apply.ApplyQuiteActivity", false);
        registry.register("", "", "/pick/approval", "com.selsalin.caidaocloud.ui.activity.apply.PickApprovalUserActivity", false);
        registry.register("", "", "/apply/travel", "com.selsalin.caidaocloud.ui.activity.apply.ApplyTravelActivity", false);
        registry.register("", "", "/apply/detail", "com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity", false);
        registry.register("", "", "/apply/work", "com.selsalin.caidaocloud.ui.activity.apply.ApplyWorkActivity", false);
        registry.register("", "", "/apply/pick/preOrder", "com.selsalin.caidaocloud.ui.activity.apply.PickPreOrderActivity", false);
        registry.register("", "", "/apply/holiday", "com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity", false);
        registry.register("", "", "/apply/abAppeal", "com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity", false);
        registry.register("", "", "/apply/success", "com.selsalin.caidaocloud.ui.activity.apply.ApplySuccessActivity", false);
        registry.register("", "", "/approval/my", "com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity", false);
        // Screens directly in the ui.activity package, except /person/info, which points into its
        // person subpackage.
        registry.register("", "", "/language", "com.selsalin.caidaocloud.ui.activity.LanguageActivity", false);
        registry.register("", "", "/evaluation", "com.selsalin.caidaocloud.ui.activity.MyEvaluationActivity", false);
        registry.register("", "", "/team/member/detail", "com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity", false);
        registry.register("", "", "/workReport/day", "com.selsalin.caidaocloud.ui.activity.WorkDayReportActivity", false);
        registry.register("", "", "/person/info", "com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity", false);
        registry.register("", "", "/setting", "com.selsalin.caidaocloud.ui.activity.SettingActivity", false);
        registry.register("", "", "/work/statist", "com.selsalin.caidaocloud.ui.activity.WorkStatisticsActivity", false);
        registry.register("", "", "/contract", "com.selsalin.caidaocloud.ui.activity.MyContractActivity", false);
        registry.register("", "", "/find/password", "com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity", false);
        registry.register("", "", "/survey", "com.selsalin.caidaocloud.ui.activity.MySurveyActivity", false);
        registry.register("", "", "/menu/all", "com.selsalin.caidaocloud.ui.activity.AllMenuActivity", false);
        registry.register("", "", "/register/account", "com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity", false);
        registry.register("", "", "/grow/record", "com.selsalin.caidaocloud.ui.activity.MyRecordActivity", false);
        // /sign/wifi sits here in ui.activity, apart from the other sign paths below.
        registry.register("", "", "/sign/wifi", "com.selsalin.caidaocloud.ui.activity.WifiSignActivity", false);
        registry.register("", "", "/view/holiday", "com.selsalin.caidaocloud.ui.activity.HolidayListActivity", false);
        registry.register("", "", "/workReport/month", "com.selsalin.caidaocloud.ui.activity.WorkMonthReportActivity", false);
        registry.register("", "", "/work/calendar", "com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity", false);
        registry.register("", "", "/workReport/list", "com.selsalin.caidaocloud.ui.activity.WorkReportListActivity", false);
        // Sign paths are split across packages: /sign/blue and /sign/field go to fieldsign, and
        // /sign/scan and /sign/gps go to sign.
        registry.register("", "", "/sign/blue", "com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity", false);
        registry.register("", "", "/sign/field", "com.selsalin.caidaocloud.ui.activity.fieldsign.FieldSignActivity", false);
        registry.register("", "", "/pay/bill", "com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity", false);
        registry.register("", "", "/sign/scan", "com.selsalin.caidaocloud.ui.activity.sign.QRScanSignActivity", false);
        registry.register("", "", "/apply/patch/sign", "com.selsalin.caidaocloud.ui.activity.sign.ApplyPatchSignActivity", false);
        registry.register("", "", "/sign/gps", "com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity", false);
        registry.register("", "", "/apply/modify/sign", "com.selsalin.caidaocloud.ui.activity.sign.ApplySignModifyActivity", false);
        registry.register("", "", "/team/info", "com.selsalin.caidaocloud.ui.activity.TeamInfoActivity", false);
        registry.register("", "", "/policy/search", "com.selsalin.caidaocloud.ui.activity.policy.SearchPolicyActivity", false);
        // These three targets live in the ui.fragment package even though their names end in
        // Activity, so searching ui.activity alone misses them.
        registry.register("", "", "/link/count", "com.selsalin.caidaocloud.ui.fragment.LinkCountActivity", false);
        registry.register("", "", "/sign/field/list", "com.selsalin.caidaocloud.ui.fragment.FieldSignListActivity", false);
        registry.register("", "", "/page/policy/all", "com.selsalin.caidaocloud.ui.fragment.PolicyModuleActivity", false);
        // Photo pager and picker screens in the widget package.
        registry.register("", "", "/pick/pager", "com.selsalin.caidaocloud.widget.photopicker.PhotoPagerActivity", false);
        registry.register("", "", "/pick/photo", "com.selsalin.caidaocloud.widget.photopicker.PhotoPickerActivity", false);
        // Notice and chat screens in the im package.
        registry.register("", "", "/notice/common", "com.selsalin.caidaocloud.im.activity.CommonNoticeActivity", false);
        registry.register("", "", "/notice/approval", "com.selsalin.caidaocloud.im.activity.ApprovalNoticeActivity", false);
        registry.register("", "", "/im/chat", "com.selsalin.caidaocloud.im.activity.ChatActivity", false);
        registry.register("", "", "/page/notice/approval/all", "com.selsalin.caidaocloud.im.activity.AllApprovalNoticeActivity", false);
        // Handler instances, built once each time init runs, take the place of a class-name target
        // for these two paths.
        registry.register("", "", "/privacy/agreement", new PrivacyWebHandler(), false);
        registry.register("", "", "/policy/web", new PolicyWebHandler(), false);
    }
}
