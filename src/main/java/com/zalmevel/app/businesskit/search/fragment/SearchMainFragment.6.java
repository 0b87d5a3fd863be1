package com.zalmevel.app.businesskit.search.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.flyco.roundview.RoundTextView;
import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.model.AddressBook;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchItemFunction;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.util.language.LanguageUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Search screen with tabs. Each section shows at most three preview rows plus a "look more" row,
 * and the current tab's fragment is refreshed with the text from condition_text.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {
    private EditText condition_text;
    /**
     * A CopyOnWriteArrayList lets this list be replaced or appended to while another pass iterates
     * over it, without a ConcurrentModificationException. Each iterator sees the list as it was
     * when the iterator was created.
     */
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<>();
    private List<UserModel> HrmResourceData = new ArrayList<>();
    /**
     * The reference is final, so the list object is never swapped. Results are cleared and
     * refilled in place, and anyone holding this list sees the new contents.
     */
    final List<UserModel> outContactsData = new ArrayList<>();
    private String DATA_EMPETY = "data_empty";
    private String DATA_PROGRESS = "data_progress";
    private TabLayout tab_layout;
    List<SearchTabItem> tabItemList = new ArrayList<>();

    private void handleTabSearch(boolean showProgressDialog) {
        try {
            // getSelectedTabPosition() returns -1 when no tab is selected. tabItemList.get then
            // throws, the catch below absorbs it, and no section is refreshed.
            int currentPosition = tab_layout.getSelectedTabPosition();
            // This relies on tabItemList being kept in the same order as the tabs in tab_layout,
            // so that a tab position is also a list index.
            SearchTabItem currentTabItem = tabItemList.get(currentPosition);
            Fragment selectFragment = getFragmentByTabType(currentTabItem.tabType);
            if (selectFragment != null && selectFragment instanceof SearchItemFunction) {
                ((SearchItemFunction) selectFragment).refresh(condition_text.getText().toString(), showProgressDialog);
            }
        } catch (Exception e) {
            // Any failure ends the call here, and the selected section keeps its previous results.
            // The caller is never told the refresh did not happen.
            e.printStackTrace();
        }
    }

    private void getUserFromDb(String keyword, List<UserModel> data) {
        List<AddressBook> addressBookList = getLocalAddressBook(keyword);
        // The target list is cleared only when the lookup returns entries. A null or empty lookup
        // leaves the caller's previous rows in place.
        if (addressBookList != null && addressBookList.size() > 0) {
            data.clear();
            for (AddressBook bookInfo : addressBookList) {
                UserModel userModel = new UserModel();
                userModel.setGender(bookInfo.getSex());
                // An address book entry without a cid is treated as belonging to the logged-in
                // user's cid.
                if (TextUtils.isEmpty(bookInfo.getCid())) {
                    userModel.setCid(LoginClient.getLoginCid());
                } else {
                    userModel.setCid(bookInfo.getCid());
                }
                userModel.setUserId(bookInfo.getUid());
                userModel.setUserName(bookInfo.getUsername());
                userModel.setPosition(bookInfo.getPositionName());
                String imageUrl = "";
                // The avatar source is chosen in this order: preview URL, then preview path, then
                // download URL. The first non-empty one wins.
                if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewUrl())) {
                    if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewPath())) {
                        imageUrl = bookInfo.getAvatarInfos().getAppDownloadUrl();
                    } else {
                        imageUrl = bookInfo.getAvatarInfos().getAppPreviewPath();
                    }
                } else {
                    imageUrl = bookInfo.getAvatarInfos().getAppPreviewUrl();
                }
                // A media id is set only when the device is online and some image source exists.
                // Otherwise the row gets a name and colour to draw a text avatar, and the media id
                // stays unset.
                if (NetworkUtil.isNetConnect() && !TextUtils.isEmpty(imageUrl)) {
                    userModel.setMedia_id(imageUrl);
                } else {
                    userModel.setShow_name(bookInfo.getAvatarInfos().getName());
                    userModel.setShow_color(bookInfo.getAvatarInfos().getColor());
                }
                userModel.setMobile(bookInfo.getMobile());
                userModel.setTelephone(bookInfo.getTelephone());
                userModel.setDepartment(bookInfo.getDepartmentName());
                // Every row built from the local address book is marked with send value 1.
                // updateUserCache later passes this value into AppCache together with the user
                // info.
                userModel.setSend(1);
                data.add(userModel);
            }
        }
    }

    private void getOutUserFromDb(String keyword, List<UserModel> data) {
        List<AddressBook> addressBookList = getLocalAddressBook(keyword);
        // Same rule as in getUserFromDb: the list is cleared only on a non-empty lookup. If
        // entries are found but none pass the cid filter, the list ends up empty.
        if (addressBookList != null && addressBookList.size() > 0) {
            data.clear();
            for (AddressBook bookInfo : addressBookList) {
                // Only entries with a non-empty cid that differs from the logged-in cid count as
                // outside contacts. An entry with an empty cid is skipped here, whereas
                // getUserFromDb gives it the login cid.
                if (!TextUtils.isEmpty(bookInfo.getCid()) && !TextUtils.equals(bookInfo.getCid(), LoginClient.getLoginCid())) {
                    UserModel userModel = new UserModel();
                    userModel.setGender(bookInfo.getSex());
                    userModel.setCid(bookInfo.getCid());
                    userModel.setUserId(bookInfo.getUid());
                    userModel.setUserName(bookInfo.getUsername());
                    userModel.setPosition(bookInfo.getPositionName());
                    String imageUrl = "";
                    if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewUrl())) {
                        if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewPath())) {
                            imageUrl = bookInfo.getAvatarInfos().getAppDownloadUrl();
                        } else {
                            imageUrl = bookInfo.getAvatarInfos().getAppPreviewPath();
                        }
                    } else {
                        imageUrl = bookInfo.getAvatarInfos().getAppPreviewUrl();
                    }
                    // The offline or no-image fallback works the same way as in getUserFromDb.
                    if (NetworkUtil.isNetConnect() && !TextUtils.isEmpty(imageUrl)) {
                        userModel.setMedia_id(imageUrl);
                    } else {
                        userModel.setShow_name(bookInfo.getAvatarInfos().getName());
                        userModel.setShow_color(bookInfo.getAvatarInfos().getColor());
                    }
                    userModel.setMobile(bookInfo.getMobile());
                    userModel.setTelephone(bookInfo.getTelephone());
                    userModel.setDepartment(bookInfo.getDepartmentName());
                    userModel.setSend(1);
                    data.add(userModel);
                }
            }
        }
    }

    /**
     * Pushes each built row into AppCache. A null list is a no-op, and null entries are skipped
     * one by one.
     */
    private void updateUserCache(List<UserModel> data) {
        if (data == null) {
            return;
        }
        for (UserModel user : data) {
            // Skipping null entries keeps one bad row from aborting the update of the remaining
            // users.
            if (user != null) {
                AppCache.updateCachedUserDetailWithSend(user.getUserInfo(), user.getSend());
            }
        }
    }

    private void bindHrmItemView(
            String keyword,
            RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
            RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
            View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
            TextView look_more_type, TextView look_more_btn, ImageView avatar1, ImageView avatar2, ImageView avatar3,
            RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
            ImageView contain_type_icon1, ImageView contain_type_icon2, ImageView contain_type_icon3,
            ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
            CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
            TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
            TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3) {
        // With three or more results, only the first three are bound. For example, five results
        // show rows 1 to 3, all three dividers and the look-more row.
        if (HrmResourceData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            UserModel hrmItem1 = HrmResourceData.get(0);
            UserModel hrmItem2 = HrmResourceData.get(1);
            UserModel hrmItem3 = HrmResourceData.get(2);
            // Exactly three results fit in full, so the look-more row is hidden. It appears only
            // from four results up.
            if (HrmResourceData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                // The look-more row opens the full list for this keyword. Each section passes its
                // own final argument: 3 here, 10 for outside contacts and 1 for chat.
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, 3);
            }
            // The avatars are reset to gone first, and setHrmResourceContainsViewClick runs
            // afterwards. Reversing the order would overwrite whatever the setter chose.
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
            setHrmResourceContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            setHrmResourceContainsViewClick(hrmAddTextView3, avatar3, contain_type_icon3, contain_type_img3, icon_view3, search_result_item3, search_contain_name3, search_contain_detail3, hrmItem3, keyword);
        } else {
            // These are the defaults for fewer than three rows. The placeholder branches below
            // turn them around.
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            if (HrmResourceData.size() == 1) {
                UserModel hrmItem1 = HrmResourceData.get(0);
                // A single row with load status DATA_EMPETY is a placeholder, not a result. The
                // empty text is shown in place of the list.
                if (DATA_EMPETY.equals(hrmItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(hrmItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    // With one row, all three dividers are hidden, so no line is drawn under the
                    // single item.
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                }
            } else if (HrmResourceData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                UserModel hrmItem1 = HrmResourceData.get(0);
                UserModel hrmItem2 = HrmResourceData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                // With two rows, only the first divider is shown, between rows 1 and 2. Dividers 2
                // and 3 stay hidden.
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                setHrmResourceContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            }
        }
    }

    private void bindOutContactsItemView(
            String keyword,
            RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
            RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
            View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
            TextView look_more_type, TextView look_more_btn, ImageView avatar1, ImageView avatar2, ImageView avatar3,
            RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
            ImageView contain_type_icon1, ImageView contain_type_icon2, ImageView contain_type_icon3,
            ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
            CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
            TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
            TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3) {
        // Uses the same three-row layout rules as bindHrmItemView, but reads outContactsData and
        // binds through setOutContactsContainsViewClick.
        if (outContactsData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            UserModel contactsItem1 = outContactsData.get(0);
            UserModel contactsItem2 = outContactsData.get(1);
            UserModel contactsItem3 = outContactsData.get(2);
            if (outContactsData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, 10);
            }
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, contactsItem1, keyword);
            setOutContactsContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, contactsItem2, keyword);
            setOutContactsContainsViewClick(hrmAddTextView3, avatar3, contain_type_icon3, contain_type_img3, icon_view3, search_result_item3, search_contain_name3, search_contain_detail3, contactsItem3, keyword);

        } else {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            if (outContactsData.size() == 1) {
                UserModel contactsItem1 = outContactsData.get(0);
                // The placeholder statuses are checked the same way as for the people section.
                if (DATA_EMPETY.equals(contactsItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(contactsItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, contactsItem1, keyword);
                }
            } else if (outContactsData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                UserModel hrmItem1 = outContactsData.get(0);
                UserModel hrmItem2 = outContactsData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                setOutContactsContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            }
        }
    }

    private void bindChatItemView(String keyword,
                                  ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
                                  RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
                                  RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
                                  View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
                                  TextView look_more_type, TextView look_more_btn, ImageView search_result_avatar1, ImageView search_result_avatar2, ImageView search_result_avatar3,
                                  RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
                                  RoundTextView hrmMsgTextView1, RoundTextView hrmMsgTextView2, RoundTextView hrmMsgTextView3,
                                  CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
                                  TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
                                  TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3,
                                  TextView search_contain_detail_content1, TextView search_contain_detail_content2, TextView search_contain_detail_content3) {
        // The chat section follows the same one, two and three-or-more row layout as the people
        // sections, with an extra message button and a detail-content line per row.
        if (chatContainData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            CustomSearchModel chatItem1 = chatContainData.get(0);
            CustomSearchModel chatItem2 = chatContainData.get(1);
            CustomSearchModel chatItem3 = chatContainData.get(2);
            if (chatContainData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, 1);
            }
            // These avatars are hidden before the rows are bound, so setChatContainsViewClick
            // decides whether each one ends up visible.
            search_result_avatar1.setVisibility(View.GONE);
            search_result_avatar2.setVisibility(View.GONE);
            search_result_avatar3.setVisibility(View.GONE);
            setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
            setChatContainsViewClick(contain_type_img2, hrmAddTextView2, hrmMsgTextView2, search_result_avatar2, icon_view2, search_contain_name2, search_contain_detail2, search_result_item2, search_contain_detail_content2, chatItem2, keyword);
            setChatContainsViewClick(contain_type_img3, hrmAddTextView3, hrmMsgTextView3, search_result_avatar3, icon_view3, search_contain_name3, search_contain_detail3, search_result_item3, search_contain_detail_content3, chatItem3, keyword);
        } else {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            if (chatContainData.size() == 1) {
                CustomSearchModel chatItem1 = chatContainData.get(0);
                // Chat rows keep their placeholder state in the loadStatus field rather than
                // behind a getter. The two marker values are the same as for the people sections.
                if (DATA_EMPETY.equals(chatItem1.loadStatus)) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(chatItem1.loadStatus)) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
                    // The avatar is hidden after the row is bound, so it ends up gone whatever
                    // setChatContainsViewClick did to it. In the three-row branch the avatars are
                    // hidden before binding, which leaves the final state to that call.
                    search_result_avatar1.setVisibility(View.GONE);
                }
            } else if (chatContainData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                CustomSearchModel chatItem1 = chatContainData.get(0);
                CustomSearchModel chatItem2 = chatContainData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                // Both rows are bound first, and their avatars are hidden afterwards. Neither
                // avatar can be left visible by setChatContainsViewClick.
                setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
                setChatContainsViewClick(contain_type_img2, hrmAddTextView2, hrmMsgTextView2, search_result_avatar2, icon_view2, search_contain_name2, search_contain_detail2, search_result_item2, search_contain_detail_content2, chatItem2, keyword);
                search_result_avatar1.setVisibility(View.GONE);
                search_result_avatar2.setVisibility(View.GONE);
            }
        }
    }

}
