// Stand-in backend, part of StandInServer: my contracts (view and sign pages), evaluations, surveys and their web pages, sales bonus (role info, rankings, estimates).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class MeRoutes {

    private static final BigDecimal WAN = new BigDecimal(10000);

    private MeRoutes() {
    }

    static void register(final StandInServer s) {
        // 合同：列表、查看页、签署页（点签署按钮提交后才完成本人签署，同问卷页的提交）
        s.route("mobileMe/getContractList", r -> r.user == null ? fail(-9, "登录过期") : ok(mine(s, "contracts", r.user)));
        s.route("mobileMe/getContractViewUrl", r -> contractUrl(s, r, r.p("esignElecContractId"), "view"));
        s.route("mobileMe/getEmpSign", r -> contractUrl(s, r, r.p("contractId"), "sign"));
        s.route("mobile/esign/view", r -> {
            JSONObject c = s.find("contracts", "documentId", r.p("documentId"));
            return c == null ? page("合同", "<p>合同不存在</p>") : page(c.getString("title"), "<p>" + c.getString("status") + "</p>");
        });
        s.route("mobile/esign/sign", r -> {
            JSONObject c = s.find("contracts", "documentId", r.p("documentId"));
            if (c == null) {
                return page("合同", "<p>合同不存在</p>");
            }
            if ("POST".equals(r.method) && !c.getBooleanValue("isContractSign")) {
                c.put("isContractSign", true);
                c.put("status", "已签署");
                c.put("perSignTime", System.currentTimeMillis() / 1000);
            }
            return page(c.getString("title"), c.getBooleanValue("isContractSign") ? "<p>签署完成</p>"
                    : "<form method=\"post\" action=\"sign\"><input type=\"hidden\" name=\"documentId\" value=\"" + c.getString("documentId")
                    + "\"><button type=\"submit\">签署</button></form>");
        });

        // 绩效评价：分页列表与评价页（ei 须为该评价的员工）
        s.route("mobileMe/getEvaluationList", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            List<JSONObject> all = mine(s, "evaluations", r.user);
            int size = r.i("pageSize", 20);
            int from = Math.min(all.size(), (r.i("pageNo", 1) - 1) * size);
            JSONObject j = new JSONObject(true);
            j.put("rows", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            return ok(j);
        });
        s.route("mobile/ass/redirect_scale", r -> {
            JSONObject e = s.find("evaluations", "act_scale_emp_rel_id", r.p("act_scale_emp_rel_id"));
            if (e == null || !e.getString("empid").equals(r.p("ei"))) {
                return page("评价", "<p>无权查看该评价</p>");
            }
            StringBuilder b = new StringBuilder("<p>" + e.getString("namexs") + "</p><ol>");
            for (Object item : e.getJSONArray("items")) {
                b.append("<li>").append(item).append("</li>");
            }
            return page(e.getString("act_name"), b.append("</ol>").toString());
        });

        // 问卷：列表、详情地址（surveyId 为问卷的 url，empId 为 short_id）、问卷页与作答
        s.route("mobileMe/getSurveyList", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject j = new JSONObject(true);
            j.put("rows", mine(s, "surveys", r.user));
            return ok(j);
        });
        s.route("mobileMe/getSurveyDetailUrl", r -> {
            JSONObject v = s.find("surveys", "short_id", r.p("empId"));
            if (r.user == null || v == null || !v.getString("url").equals(r.p("surveyId"))) {
                return fail("该问卷不存在");
            }
            return ok(r.p("propKey") + "mobile/survey/page?short_id=" + v.getString("short_id"));
        });
        s.route("mobile/survey/page", r -> {
            JSONObject v = s.find("surveys", "short_id", r.p("short_id"));
            if (v == null) {
                return page("问卷", "<p>该问卷不存在</p>");
            }
            if (v.getIntValue("status") == 1) {
                return page(v.getString("title"), "<p>已作答</p>");
            }
            StringBuilder b = new StringBuilder("<form method=\"post\" action=\"answer\"><input type=\"hidden\" name=\"short_id\" value=\""
                    + v.getString("short_id") + "\">");
            JSONArray qs = v.getJSONArray("questions");
            for (int i = 0; i < qs.size(); i++) {
                b.append("<p>").append(qs.get(i)).append("</p><input name=\"q").append(i).append("\">");
            }
            return page(v.getString("title"), b.append("<button type=\"submit\">提交</button></form>").toString());
        });
        s.route("mobile/survey/answer", r -> {
            JSONObject v = s.find("surveys", "short_id", r.p("short_id"));
            if (v == null) {
                return page("问卷", "<p>该问卷不存在</p>");
            }
            JSONArray answers = new JSONArray();
            for (int i = 0; i < v.getJSONArray("questions").size(); i++) {
                String a = r.p("q" + i);
                if (a == null || a.trim().isEmpty()) {
                    return page(v.getString("title"), "<p>请回答全部问题</p>");
                }
                answers.add(a.trim());
            }
            v.put("answers", answers);
            v.put("status", 1);
            return page(v.getString("title"), "<p>提交成功，感谢作答</p>");
        });

        registerBonus(s);
    }

    // ---------- 销售奖金：销售额按元存于 bonusSales（monthsAgo 为距本月的月数），页面上的业绩以万元计 ----------

    private static void registerBonus(final StandInServer s) {
        // 奖金信息：empId 为空时看本人；shopId 为空时看该员工的门店；年月为空时为本月
        s.route("mobileBonus/getBonusInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject who = s.find("bonusStaff", "empid", empty(r.p("empId")) ? r.user.getString("empid") : r.p("empId"));
            if (who == null) {
                return ok("");
            }
            YearMonth ym = ym(r);
            JSONObject shop = s.find("bonusShops", "orgid", empty(r.p("shopId")) ? who.getString("shopId") : r.p("shopId"));
            JSONObject info = new JSONObject(true);
            String role = who.getString("role");
            info.put("roleType", role);
            JSONArray ago = new JSONArray();
            for (Integer n : new TreeSet<>(monthsAgo(s))) {
                ago.add(period(YearMonth.now(CalendarRoutes.ZONE).minusMonths(n)));
            }
            info.put("agoList", ago);
            if ("assistant".equals(role)) {
                info.put("assistant", assistant(s, who, shop, ym));
            } else if ("manager".equals(role)) {
                JSONObject m = figures(shopSale(s, shop.getString("orgid"), ym), shop, ym);
                m.put("shopName", shop.getString("shortname"));
                m.put("qgdp", String.valueOf(rankOf(shopRank(s, s.list("bonusShops"), ym), "orgid", shop.getString("orgid"))));
                m.put("PersonalBonus", shopBonus(s, shop, m.getBigDecimal("sjyj").multiply(WAN), m.getBigDecimal("sjbs")));
                info.put("manager", m);
                info.put("shopList", shopModels(s, "leaderEmpId", who.getString("empid")));
            } else {
                String region = who.getString("region");
                JSONObject g = figures(regionSale(s, region, ym), regionTarget(s, region), ym);
                g.put("regionalName", region);
                g.put("qypm", String.valueOf(regionRank(s, region, ym)));
                info.put("regional", g);
                info.put("shopList", shopModels(s, "region", region));
            }
            return ok(info);
        });
        // 导购排名：isPublic 为全公司导购（只显示名次与姓名），否则为门店内（带业绩）
        s.route("mobileBonus/getBonusPersonRank", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject me = s.find("bonusStaff", "empid", r.user.getString("empid"));
            String shopId = empty(r.p("shopId")) && me != null ? me.getString("shopId") : r.p("shopId");
            List<JSONObject> people = new ArrayList<>();
            for (Object o : s.list("bonusStaff")) {
                JSONObject p = (JSONObject) o;
                if ("assistant".equals(p.getString("role")) && ("true".equals(r.p("isPublic")) || empty(shopId) || shopId.equals(p.getString("shopId")))) {
                    people.add(p);
                }
            }
            return ok(personRank(s, people, ym(r)));
        });
        // 门店排名：isPublic 为全公司门店，否则为本人所在区域的门店
        s.route("mobileBonus/getBonusShopRank", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject me = s.find("bonusStaff", "empid", r.user.getString("empid"));
            String region = me == null ? null : me.getString("region") != null ? me.getString("region")
                    : s.find("bonusShops", "orgid", me.getString("shopId")).getString("region");
            List<Object> shops = new ArrayList<>();
            for (Object o : s.list("bonusShops")) {
                if ("true".equals(r.p("isPublic")) || ((JSONObject) o).getString("region").equals(region)) {
                    shops.add(o);
                }
            }
            return ok(shopRank(s, shops, ym(r)));
        });
        // 试算门店奖金：countId 为门店（空时为本人门店），按录入的销售额与笔数；未录入时无结果
        s.route("mobileBonus/countShopBonus", r -> {
            JSONObject me = r.user == null ? null : s.find("bonusStaff", "empid", r.user.getString("empid"));
            JSONObject shop = s.find("bonusShops", "orgid", empty(r.p("countId")) && me != null ? me.getString("shopId") : r.p("countId"));
            if (empty(r.p("salesY")) || empty(r.p("salesC"))) {
                return ok("");
            }
            BigDecimal y = number(r.p("salesY"));
            BigDecimal c = number(r.p("salesC"));
            if (shop == null || y == null || c == null) {
                return fail("请输入正确的销售额与笔数");
            }
            return ok(shopBonus(s, shop, y, c));
        });
        // 试算个人奖金：个人销售额、个人笔数与门店销售额；未录入时无结果
        s.route("mobileBonus/countPersonBonus", r -> {
            if (empty(r.p("personSalesY")) || empty(r.p("personSalesC")) || empty(r.p("shopSalesY"))) {
                return ok("");
            }
            BigDecimal py = number(r.p("personSalesY"));
            BigDecimal pc = number(r.p("personSalesC"));
            BigDecimal sy = number(r.p("shopSalesY"));
            if (py == null || pc == null || sy == null) {
                return fail("请输入正确的销售额与笔数");
            }
            return ok(personBonus(s, py, pc, sy));
        });
    }

    private static JSONObject assistant(StandInServer s, JSONObject who, JSONObject shop, YearMonth ym) {
        JSONObject a = new JSONObject(true);
        BigDecimal[] own = sale(s, who.getString("empid"), ym);
        BigDecimal[] all = shopSale(s, shop.getString("orgid"), ym);
        a.put("empName", who.getString("name"));
        a.put("postName", who.getString("postName"));
        a.put("brand", shop.getString("pp"));
        a.put("year", String.valueOf(ym.getYear()));
        a.put("month", String.valueOf(ym.getMonthValue()));
        a.put("gryjyj", who.getBigDecimal("yjyj"));
        a.put("gryjbs", who.getBigDecimal("yjbs"));
        a.put("dpyjyj", shop.getBigDecimal("yjyj"));
        a.put("dpyjyjMoney", shop.getBigDecimal("yjyj").multiply(WAN).toPlainString());
        a.put("dpsjyj", wan(all[0]));
        a.put("dpsjyjMoney", all[0].toPlainString());
        a.put("dpyjbi", pct(wan(all[0]), shop.getBigDecimal("yjyj")));
        a.put("ysCount", String.valueOf(staffOf(s, shop.getString("orgid")).size()));
        a.put("grsjyj", wan(own[0]));
        a.put("grsjbs", own[1]);
        a.put("gryjbi", pct(wan(own[0]), who.getBigDecimal("yjyj")));
        a.put("grbsbi", pct(own[1], who.getBigDecimal("yjbs")));
        a.put("PersonalBonus", new BigDecimal(personBonus(s, own[0], own[1], all[0])));
        a.put("bdpm", String.valueOf(rankOf(personRank(s, staffOf(s, shop.getString("orgid")), ym), "empId", who.getString("empid"))));
        List<JSONObject> everyone = new ArrayList<>();
        for (Object o : s.list("bonusStaff")) {
            if ("assistant".equals(((JSONObject) o).getString("role"))) {
                everyone.add((JSONObject) o);
            }
        }
        a.put("qgpm", String.valueOf(rankOf(personRank(s, everyone, ym), "empId", who.getString("empid"))));
        return a;
    }

    /** 门店或区域的目标、实际与完成比 */
    private static JSONObject figures(BigDecimal[] sales, JSONObject target, YearMonth ym) {
        JSONObject m = new JSONObject(true);
        m.put("yjyj", target.getBigDecimal("yjyj"));
        m.put("yjbs", target.getBigDecimal("yjbs"));
        m.put("sjyj", wan(sales[0]));
        m.put("sjbs", sales[1]);
        m.put("yjbi", pct(wan(sales[0]), target.getBigDecimal("yjyj")));
        m.put("bsbi", pct(sales[1], target.getBigDecimal("yjbs")));
        m.put("year", String.valueOf(ym.getYear()));
        m.put("month", String.valueOf(ym.getMonthValue()));
        return m;
    }

    /** 个人奖金 = 个人销售额 × personRate + 笔数 × perDeal + 门店销售额 × shopShare */
    private static String personBonus(StandInServer s, BigDecimal personY, BigDecimal personC, BigDecimal shopY) {
        JSONObject rule = s.state.getJSONObject("bonusRules");
        return personY.multiply(rule.getBigDecimal("personRate")).add(personC.multiply(rule.getBigDecimal("perDeal")))
                .add(shopY.multiply(rule.getBigDecimal("shopShare"))).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 门店奖金 = 销售额 × managerRate，销售额与笔数都达到目标时再乘 reachFactor */
    private static String shopBonus(StandInServer s, JSONObject shop, BigDecimal y, BigDecimal c) {
        JSONObject rule = s.state.getJSONObject("bonusRules");
        boolean reached = y.compareTo(shop.getBigDecimal("yjyj").multiply(WAN)) >= 0 && c.compareTo(shop.getBigDecimal("yjbs")) >= 0;
        return y.multiply(rule.getBigDecimal("managerRate")).multiply(reached ? rule.getBigDecimal("reachFactor") : BigDecimal.ONE)
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONArray personRank(StandInServer s, List<JSONObject> people, YearMonth ym) {
        JSONArray out = new JSONArray();
        for (JSONObject p : people) {
            BigDecimal[] x = sale(s, p.getString("empid"), ym);
            JSONObject shop = s.find("bonusShops", "orgid", p.getString("shopId"));
            JSONObject j = new JSONObject(true);
            j.put("empId", p.getString("empid"));
            j.put("name", p.getString("name"));
            j.put("postName", p.getString("postName"));
            j.put("shopName", shop.getString("shortname"));
            j.put("orgId", shop.getString("orgid"));
            j.put("orgType", 1);
            j.put("leaderEmpId", shop.getString("leaderEmpId"));
            j.put("year", ym.getYear());
            j.put("month", ym.getMonthValue());
            j.put("yjyj", p.getBigDecimal("yjyj"));
            j.put("yjbs", p.getBigDecimal("yjbs"));
            j.put("sjyj", wan(x[0]));
            j.put("sjbs", x[1]);
            out.add(j);
        }
        return ranked(out);
    }

    private static JSONArray shopRank(StandInServer s, List<Object> shops, YearMonth ym) {
        JSONArray out = new JSONArray();
        for (Object o : shops) {
            JSONObject shop = (JSONObject) o;
            BigDecimal[] x = shopSale(s, shop.getString("orgid"), ym);
            JSONObject j = new JSONObject(true);
            j.put("name", shop.getString("shortname"));
            j.put("pp", shop.getString("pp"));
            j.put("orgid", shop.getString("orgid"));
            j.put("orgtype", 1);
            j.put("leaderEmpId", shop.getString("leaderEmpId"));
            j.put("year", ym.getYear());
            j.put("month", ym.getMonthValue());
            j.put("yjyj", shop.getBigDecimal("yjyj"));
            j.put("yjbs", shop.getBigDecimal("yjbs"));
            j.put("sjyj", wan(x[0]));
            j.put("sjbs", x[1]);
            j.put("ysCount", staffOf(s, shop.getString("orgid")).size());
            out.add(j);
        }
        return ranked(out);
    }

    /** 按实际业绩从高到低排序并编上名次（从 1 起） */
    private static JSONArray ranked(JSONArray rows) {
        rows.sort((a, b) -> ((JSONObject) b).getBigDecimal("sjyj").compareTo(((JSONObject) a).getBigDecimal("sjyj")));
        for (int i = 0; i < rows.size(); i++) {
            rows.getJSONObject(i).put("index", i + 1);
        }
        return rows;
    }

    /** 名次 */
    private static int rankOf(JSONArray rows, String key, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.getJSONObject(i).getString(key))) {
                return i + 1;
            }
        }
        return rows.size();
    }

    private static int regionRank(StandInServer s, String region, YearMonth ym) {
        TreeSet<String> regions = new TreeSet<>();
        for (Object o : s.list("bonusShops")) {
            regions.add(((JSONObject) o).getString("region"));
        }
        int rank = 1;
        for (String other : regions) {
            rank += regionSale(s, other, ym)[0].compareTo(regionSale(s, region, ym)[0]) > 0 ? 1 : 0;
        }
        return rank;
    }

    private static List<JSONObject> staffOf(StandInServer s, String shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("bonusStaff")) {
            JSONObject p = (JSONObject) o;
            if ("assistant".equals(p.getString("role")) && shopId.equals(p.getString("shopId"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static JSONArray shopModels(StandInServer s, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("bonusShops")) {
            JSONObject shop = (JSONObject) o;
            if (value.equals(shop.getString(key))) {
                JSONObject j = new JSONObject(true);
                j.put("orgid", shop.getString("orgid"));
                j.put("shortname", shop.getString("shortname"));
                j.put("leader_emp_id", shop.getString("leaderEmpId"));
                j.put("orgtype", "1");
                out.add(j);
            }
        }
        return out;
    }

    /** 某员工某月的销售 {金额（元）, 笔数}；没有记录为 0 */
    private static BigDecimal[] sale(StandInServer s, String empid, YearMonth ym) {
        for (Object o : s.list("bonusSales")) {
            JSONObject x = (JSONObject) o;
            if (x.getString("empid").equals(empid) && YearMonth.now(CalendarRoutes.ZONE).minusMonths(x.getIntValue("monthsAgo")).equals(ym)) {
                return new BigDecimal[]{x.getBigDecimal("amount"), x.getBigDecimal("count")};
            }
        }
        return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
    }

    /** 门店某月合计：店内导购的销售相加 */
    private static BigDecimal[] shopSale(StandInServer s, String shopId, YearMonth ym) {
        BigDecimal[] total = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject p : staffOf(s, shopId)) {
            BigDecimal[] x = sale(s, p.getString("empid"), ym);
            total[0] = total[0].add(x[0]);
            total[1] = total[1].add(x[1]);
        }
        return total;
    }

    private static BigDecimal[] regionSale(StandInServer s, String region, YearMonth ym) {
        BigDecimal[] total = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Object o : s.list("bonusShops")) {
            if (region.equals(((JSONObject) o).getString("region"))) {
                BigDecimal[] x = shopSale(s, ((JSONObject) o).getString("orgid"), ym);
                total[0] = total[0].add(x[0]);
                total[1] = total[1].add(x[1]);
            }
        }
        return total;
    }

    /** 区域目标：区域内门店目标相加 */
    private static JSONObject regionTarget(StandInServer s, String region) {
        BigDecimal y = BigDecimal.ZERO;
        BigDecimal c = BigDecimal.ZERO;
        for (Object o : s.list("bonusShops")) {
            JSONObject shop = (JSONObject) o;
            if (region.equals(shop.getString("region"))) {
                y = y.add(shop.getBigDecimal("yjyj"));
                c = c.add(shop.getBigDecimal("yjbs"));
            }
        }
        JSONObject t = new JSONObject();
        t.put("yjyj", y);
        t.put("yjbs", c);
        return t;
    }

    private static List<Integer> monthsAgo(StandInServer s) {
        List<Integer> out = new ArrayList<>();
        for (Object o : s.list("bonusSales")) {
            out.add(((JSONObject) o).getIntValue("monthsAgo"));
        }
        return out;
    }

    private static JSONObject period(YearMonth ym) {
        JSONObject j = new JSONObject(true);
        j.put("year", String.valueOf(ym.getYear()));
        j.put("month", String.valueOf(ym.getMonthValue()));
        return j;
    }

    private static YearMonth ym(StandInServer.Req r) {
        int y = r.i("year", 0);
        int m = r.i("month", 0);
        return y == 0 || m == 0 ? YearMonth.now(CalendarRoutes.ZONE) : YearMonth.of(y, m);
    }

    private static BigDecimal wan(BigDecimal yuan) {
        return yuan.divide(WAN, 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal pct(BigDecimal actual, BigDecimal target) {
        return target.signum() == 0 ? BigDecimal.ZERO : actual.multiply(new BigDecimal(100)).divide(target, 1, RoundingMode.HALF_UP);
    }

    private static BigDecimal number(String v) {
        try {
            return v == null ? null : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static List<JSONObject> mine(StandInServer s, String list, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list(list)) {
            if (user.getString("empid").equals(((JSONObject) o).getString("empid"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject contractUrl(StandInServer s, StandInServer.Req r, String id, String kind) {
        JSONObject c = s.find("contracts", "documentId", id);
        if (r.user == null || c == null || !r.user.getString("empid").equals(c.getString("empid"))) {
            return fail("该合同不存在");
        }
        JSONObject j = new JSONObject(true);
        j.put("sign", s.baseUrl() + "mobile/esign/" + kind + "?documentId=" + id);
        return ok(j);
    }

    /** 交给网页视图的小页面 */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
