/*
 * Base fragment for a contact list in a ListView with a SideBar of index letters. doView finds the
 * views and doListeners links the side bar to the list. doHandler creates the adapter before it
 * calls the subclass's loadData, so loaded rows can go straight to mAdapter. fillData sets each
 * row's abbreviation and sort letter, and both the letter headers and the side-bar jumps depend on
 * those letters.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvitix.ad.base.fragment.BCustomActionbarFragment;
import com.renvitix.ad.base.widget.SideBar;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.TBaseAdapter;
import com.selsalin.caidaocloud.adapter.ViewHolder;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.util.CharacterParserUtil;
import com.selsalin.caidaocloud.util.PinyinComparator;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

/**
 * 按拼音首字母排序的联系人列表，右侧字母条可快速定位。
 * 子类在loadData中加载数据，经fillData、排序后交给mAdapter.updateListView。
 */
public abstract class ContactsBaseFragment extends BCustomActionbarFragment {

    protected ListView mListView;
    protected View vEmpty;
    protected TextView tvDialogTip;
    protected SideBar mSideBar;
    protected PinyinComparator pyComparator = new PinyinComparator();
    protected ContactsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_findfriend, container, false);
    }

    @Override
    protected void doView() {
        mListView = (ListView) findViewById(R.id.base_module_listview);
        vEmpty = findViewById(R.id.base_module_view_empty_tip);
        tvDialogTip = (TextView) findViewById(R.id.contacts_dialog_tip);
        mSideBar = (SideBar) findViewById(R.id.contacts_sidebar);
    }

    @Override
    protected void doListeners() {
        mSideBar.setTextView(tvDialogTip);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // mAdapter is null until doHandler runs, so a touch before then is ignored. The
                // first character of the touched label is matched against the rows, and -1 means
                // no row uses that letter.
                int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void doHandler(Bundle savedInstanceState) {
        super.doHandler(savedInstanceState);
        // The adapter must exist before loadData, because subclass callbacks call
        // mAdapter.updateListView. setEmptyView makes the ListView show vEmpty whenever the
        // adapter has no rows.
        mAdapter = new ContactsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(vEmpty);
        loadData();
    }

    protected abstract void loadData();

    public Fragment getFragment() {
        return this;
    }

    /**
     * 处理拼音：设置简拼和排序字母，组织为"☆"，非英文字母开头为"#"
     */
    protected void fillData(List<ContactsModel> data) {
        for (ContactsModel model : data) {
            // Null models and rows with no name are skipped and keep any letters they already had;
            // a row with none derives them later through ContactsModel.
            if (model == null || model.getName() == null) {
                continue;
            }
            String pinyin = CharacterParserUtil.getFirstSpell(model.getName());
            model.setAbbreviation(pinyin);
            // An empty or null spelling gives "#" even for an org row, because this check comes
            // before the type check.
            if (TextUtils.isEmpty(pinyin)) {
                model.setSortLetters("#");
            } else if (ContactsModel.ContactsType.MODULE.equals(model.getType())) {
                model.setSortLetters("☆");
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // Only A to Z pass: a spelling that starts with "w" sorts as "W", and one that
                // starts with a digit sorts as "#".
                model.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
            }
        }
    }

    /**
     * 联系人行：头像(darwableId为-1时加载headPath)、姓名，每个字母的第一行显示字母标题
     */
    protected static class ContactsAdapter extends TBaseAdapter<ContactsModel> {

        private final ImageLoader imageLoader;

        public ContactsAdapter(Context context) {
            super(context, R.layout.item_fragment_module_contacts, null);
            imageLoader = ImageLoader.getInstance(context);
        }

        public void updateListView(List<ContactsModel> list) {
            updateData(list);
        }

        /**
         * 某字母第一次出现的位置，没有时为-1
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String letters = getItem(i).getSortLetters();
                // This is a linear scan from the top that returns the first match, so cost grows
                // with the row count, and doHandler calls it once per bound row. The section is a
                // char code, so 'A' matches 65, and a stored "a" is upper-cased and still matches.
                if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            ContactsModel model = getItem(position);
            ImageView head = holder.getView(R.id.item_module_contacts_headimg);
            TextView name = holder.getView(R.id.item_module_contacts_name);
            TextView letter = holder.getView(R.id.item_module_contacts_letter);
            View letterArea = holder.getView(R.id.item_module_contacts_letter_area);
            // This list never offers a choice, so the selection control is hidden on every bind,
            // including on recycled views.
            holder.getView(R.id.item_module_contacts_choose).setVisibility(View.GONE);
            if (model.getDarwableId() != -1) {
                head.setImageResource(model.getDarwableId());
            } else {
                imageLoader.with(mContext).loadCircleImage(model.getHeadPath(), head);
            }
            name.setText(model.getName());
            String letters = model.getSortLetters();
            // A header shows only on the first row of a letter and never for "☆". With rows A, A,
            // B at positions 0 to 2, positions 0 and 2 show headers, so rows with the same letter
            // must be adjacent.
            boolean first = !TextUtils.isEmpty(letters) && !"☆".equals(letters)
                    && getPositionForSection(letters.charAt(0)) == position;
            letterArea.setVisibility(first ? View.VISIBLE : View.GONE);
            letter.setText(letters);
        }
    }
}
