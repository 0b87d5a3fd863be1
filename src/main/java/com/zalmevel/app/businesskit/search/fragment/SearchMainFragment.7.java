package com.zalmevel.app.businesskit.search.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.util.language.LanguageUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索主页，每块数据默认显示3个，如果有超过3个的数据结果显示查看更多
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Matched against the loadStatus of a lone placeholder entry to show the empty panel instead
     * of rows.
     */
    private String DATA_EMPETY = "data_empty";  //空数据状态
    /**
     * Matched against the loadStatus of a lone placeholder entry to show the spinner instead of
     * rows.
     */
    private String DATA_PROGRESS = "data_progress";  //加载中状态


    /**
     * Indexed one ahead of the adapter position by checkSearchTypeInAdapter, so entry 0 is never
     * compared there.
     */
    List<SearchTabItem> tabItemList = new ArrayList<>();

    /**
     * tabType holds strings of the kind returned by getTabType, and checkSearchTypeInAdapter
     * compares it as text.
     */
    class SearchTabItem {
        String tabType;
        String name;

        public SearchTabItem(String tabType, String name) {
            this.tabType = tabType;
            this.name = name;
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * These keys are the same numbers passed to setLookMoreClick: 2 messages, 4 agents, 5 group
     * tags, 11 group square. Any key not listed, including 0, maps to "all".
     */
    private String getTabType(int key) {
        String getTabType;
        switch (key) {
            case 1:
                getTabType = "sGroup";
                break;
            case 2:
                getTabType = "sMsg";
                break;
            case 3:
                getTabType = "sUser";
                break;
            case 4:
                getTabType = "sAgent";
                break;
            case 5:
                getTabType = "sGroupTag";
                break;
            case 10:
                getTabType = "sExternal";
                break;
            case 11:
                getTabType = "sGroupGround";
                break;
            default:
                getTabType = "all";
                break;
        }
        return getTabType;
    }

    /**
     * The fields ending in 1, 2 and 3 belong to the three result rows of one block. The bind
     * methods take these fields one by one instead of the holder.
     */
    class ViewHolder {
        LinearLayout ll_all_content;
        LinearLayout ll_more;
        LinearLayout ll_user_content1;
        LinearLayout ll_user_content2;
        LinearLayout ll_user_content3;
        ImageView iv_look_more;
        ImageView im_check1;
        ImageView im_check2;
        ImageView im_check3;
        RoundTextImgLayout et_robot_type1;
        RoundTextImgLayout et_robot_type2;
        RoundTextImgLayout et_robot_type3;
        ImageView iv_card1;
        ImageView iv_card2;
        ImageView iv_card3;
        ImageView iv_mobile1;
        ImageView iv_mobile2;
        ImageView iv_mobile3;
        ImageView img_group_type_1;
        ImageView img_group_type_2;
        ImageView img_group_type_3;
        TextView tv_content1;
        TextView tv_content2;
        TextView tv_content3;
        RoundTextView tv_entity1;
        RoundTextView tv_entity2;
        RoundTextView tv_entity3;
        RoundTextView tv_out1;
        RoundTextView tv_out2;
        RoundTextView tv_out3;
        CustomIconView async_icon1;
        CustomIconView async_icon2;
        CustomIconView async_icon3;
        TextView tv_title1;
        TextView tv_title2;
        TextView tv_title3;
        TextView tv_group_tag1;
        TextView tv_group_tag2;
        TextView tv_group_tag3;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        TextView tv_tip;
        TextView tv_more;
        RelativeLayout rl_search_content1;
        RelativeLayout rl_search_content2;
        RelativeLayout rl_search_content3;
        LinearLayout micro_search_parent_item;
        View view_big_line;
        View view_smale_line;
        View view_smale_line1;
        View view_smale_line2;
        View view_smale_line3;
        ImageView iv_secret1;
        ImageView iv_secret2;
        ImageView iv_secret3;
        RelativeLayout rl_empty;
        TextView tv_empty;
        View view_start_line;
        View progress;

    }

    /**
     * Holds only the keyword, with no adapter methods.
     */
    private class SearchAdapter extends BaseAdapter {
        private String keyWord;
    }

    /**
     * Agent 搜索结果
     */
    private List<CustomSearchModel> agentContainData = new ArrayList<>();

    /**
     * 圈子标签数据
     */
    private List<TagDataBean> tagContainData = new ArrayList<>();

    /**
     * 消息
     */
    final List<CustomSearchModel> msgData = new CopyOnWriteArrayList<>();

    /**
     * 群广场
     */
    final List<CustomSearchModel> groupSquareData = new CopyOnWriteArrayList<>();

    /**
     * Fills the group-square block from groupSquareData. It shows up to three rows, an empty or
     * loading panel when a single placeholder entry carries that status, and a "more" row when
     * there are over three results.
     */
    private void bindGroupSquareItemView(String keyword, ImageView imgGroupType1, ImageView imgGroupType2, ImageView imgGroupType3,
                                         RelativeLayout rlEmpty, LinearLayout llAllContent, TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2, RelativeLayout rlSearchContent3,
                                         View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3, LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2, ImageView imgCheck3,
                                         RoundTextView tvEntity1, RoundTextView tvEntity2, RoundTextView tvEntity3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                         CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                         TextView tvTag1, TextView tvTag2, TextView tvTag3, TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3) {
        // Only the first three entries are ever bound, and the "more" row appears only above
        // three. An empty list changes nothing but the outer containers, so the three rows keep
        // whatever state they were last given.
        if (groupSquareData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = groupSquareData.get(0);
            CustomSearchModel model2 = groupSquareData.get(1);
            CustomSearchModel model3 = groupSquareData.get(2);
            // Exactly three results fill every row, so there is nothing more to show. For example,
            // five results show rows 1 to 3 plus the "more" row.
            if (groupSquareData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                // 11 is the group-square key in getTabType, so "more" opens that category.
                setLookMoreClick(tvTip, llMore, keyword, 11);
            }

            // The check marks are hidden before the bind calls, which also receive them, so
            // whatever those calls set is what remains.
            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
            setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
            setGroupSquareContainsViewClick(imgGroupType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
            setGroupSquareContainsViewClick(imgGroupType3, tvEntity3, tvOut3, imgCheck3, asyncIcon3, tvTitle3, tvTag3, rlSearchContent3, tvGroupTag3, model3, keyword);
        } else {
            // Reset to the result view first. The single-entry branch may switch back to the empty
            // panel for a placeholder.
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            // A list of exactly one entry may be a status placeholder rather than a result. Its
            // loadStatus picks the empty text, the spinner, or a normal single row.
            if (groupSquareData.size() == 1) {
                CustomSearchModel model = groupSquareData.get(0);
                // equals is called on the constant, so a null loadStatus does not throw. It falls
                // through to the last branch and is drawn as a real result.
                if (DATA_EMPETY.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    // With one row there is nothing to separate, so even the first divider is
                    // hidden.
                    viewSmaleLine1.setVisibility(View.GONE);
                    setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model, keyword);
                    // This runs after the bind call, so the single row's check mark always ends
                    // hidden.
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (groupSquareData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                CustomSearchModel model1 = groupSquareData.get(0);
                CustomSearchModel model2 = groupSquareData.get(1);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                // With two rows only the divider after row 1 stays, and the one after row 2 is
                // hidden. With three or more rows all three dividers show.
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);

                setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
                setGroupSquareContainsViewClick(imgGroupType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Same layout rules as the group-square binder. Each row also gets a card image and a
     * robot-type badge.
     */
    private void bindMsgItemView(String keyword, RoundTextImgLayout etRobotType1, RoundTextImgLayout etRobotType2, RoundTextImgLayout etRobotType3, ImageView ivCard1, ImageView ivCard2, ImageView ivCard3,
                                 RelativeLayout rlEmpty, LinearLayout llAllContent, TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2, RelativeLayout rlSearchContent3,
                                 View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3, LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2, ImageView imgCheck3,
                                 RoundTextView tvEntity1, RoundTextView tvEntity2, RoundTextView tvEntity3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                 CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                 TextView tvTag1, TextView tvTag2, TextView tvTag3, TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3) {
        // Message rows also switch each row's tag text per row count, which the other binders
        // leave to their bind helpers.
        if (msgData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            tvTag1.setVisibility(View.VISIBLE);
            tvTag2.setVisibility(View.VISIBLE);
            tvTag3.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = msgData.get(0);
            CustomSearchModel model2 = msgData.get(1);
            CustomSearchModel model3 = msgData.get(2);
            if (msgData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                // 2 is the message key in getTabType.
                setLookMoreClick(tvTip, llMore, keyword, 2);
            }

            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
            setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
            setMsgContainsViewClick(ivCard2, etRobotType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
            setMsgContainsViewClick(ivCard3, etRobotType3, tvEntity3, tvOut3, imgCheck3, asyncIcon3, tvTitle3, tvTag3, rlSearchContent3, tvGroupTag3, model3, keyword);
        } else {
            // Reset to the result view first. The single-entry branch may switch back to the empty
            // panel for a placeholder.
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            if (msgData.size() == 1) {
                CustomSearchModel model = msgData.get(0);
                if (DATA_EMPETY.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    tvTag1.setVisibility(View.VISIBLE);
                    // Tags of the unused rows are hidden along with the rows, so an older value
                    // cannot show through if the rows reappear.
                    tvTag2.setVisibility(View.GONE);
                    tvTag3.setVisibility(View.GONE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    viewSmaleLine1.setVisibility(View.GONE);
                    setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model, keyword);
                    // This runs after the bind call, so the single row's check mark always ends
                    // hidden.
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (msgData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                CustomSearchModel model1 = msgData.get(0);
                CustomSearchModel model2 = msgData.get(1);
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.VISIBLE);
                tvTag3.setVisibility(View.GONE);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);

                setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
                setMsgContainsViewClick(ivCard2, etRobotType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The parameter order differs from the other binders: group tag comes before tag, and the
     * titles come last. Swapping same-typed views compiles but binds the wrong fields.
     */
    private void bindTagItemView(String keyword, RelativeLayout rlEmpty, LinearLayout llAllContent,
                                 TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2,
                                 RelativeLayout rlSearchContent3, View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3,
                                 LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2,
                                 ImageView imgCheck3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                 CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3,
                                 TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3, TextView tvTag1, TextView tvTag2,
                                 TextView tvTag3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3) {
        if (tagContainData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            TagDataBean tagDataBean1 = tagContainData.get(0);
            TagDataBean tagDataBean2 = tagContainData.get(1);
            TagDataBean tagDataBean3 = tagContainData.get(2);
            if (tagContainData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                // 5 is the group-tag key in getTabType.
                setLookMoreClick(tvTip, llMore, keyword, 5);
            }
            setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean1, keyword);
            setTagContainsViewClick(tvTitle2, tvOut2, imgCheck2, asyncIcon2, tvGroupTag2, tvTag2, rlSearchContent2, tagDataBean2, keyword);
            setTagContainsViewClick(tvTitle3, tvOut3, imgCheck3, asyncIcon3, tvGroupTag3, tvTag3, rlSearchContent3, tagDataBean3, keyword);

            // These run after the bind calls, so the check marks always end hidden here, whatever
            // setTagContainsViewClick did with them.
            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
        } else {
            // Reset to the result view first. The single-entry branch may switch back to the empty
            // panel for a placeholder.
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            if (tagContainData.size() == 1) {
                TagDataBean tagDataBean = tagContainData.get(0);
                if (DATA_EMPETY.equals(tagDataBean.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(tagDataBean.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    viewSmaleLine1.setVisibility(View.GONE);
                    setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean, keyword);
                    // This runs after the bind call, so the single row's check mark always ends
                    // hidden.
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (tagContainData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                TagDataBean tagDataBean1 = tagContainData.get(0);
                TagDataBean tagDataBean2 = tagContainData.get(1);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);
                setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean1, keyword);
                setTagContainsViewClick(tvTitle2, tvOut2, imgCheck2, asyncIcon2, tvGroupTag2, tvTag2, rlSearchContent2, tagDataBean2, keyword);

                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Agent rows have no check marks, entity labels or group tags. Only the icon, title and tag of
     * each row are bound.
     */
    private void bindAgentItemView(String keyword, RelativeLayout rlEmpty, LinearLayout llAllContent,
                                   TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2,
                                   RelativeLayout rlSearchContent3, View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3,
                                   LinearLayout llMore, TextView tvMore, TextView tvTip, CustomIconView asyncIcon1, CustomIconView asyncIcon2,
                                   CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                   TextView tvTag1, TextView tvTag2, TextView tvTag3) {
        if (agentContainData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = agentContainData.get(0);
            CustomSearchModel model2 = agentContainData.get(1);
            CustomSearchModel model3 = agentContainData.get(2);
            if (agentContainData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                // 4 is the agent key in getTabType.
                setLookMoreClick(tvTip, llMore, keyword, 4);
            }
            setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model1, keyword);
            setAgentContainsViewClick(asyncIcon2, rlSearchContent2, tvTitle2, tvTag2, model2, keyword);
            setAgentContainsViewClick(asyncIcon3, rlSearchContent3, tvTitle3, tvTag3, model3, keyword);
        } else if (agentContainData.size() == 1) {
            // Unlike the other binders, an empty agent list touches no view at all, so the empty
            // panel, spinner and rows all stay as they were last set.
            CustomSearchModel model = agentContainData.get(0);
            if (DATA_EMPETY.equals(model.loadStatus)) {
                rlEmpty.setVisibility(View.VISIBLE);
                llAllContent.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                rlEmpty.setVisibility(View.VISIBLE);
                llAllContent.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            } else {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.GONE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.GONE);
                setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model, keyword);
            }
        } else if (agentContainData.size() == 2) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = agentContainData.get(0);
            CustomSearchModel model2 = agentContainData.get(1);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.GONE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            viewSmaleLine2.setVisibility(View.GONE);
            setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model1, keyword);
            setAgentContainsViewClick(asyncIcon2, rlSearchContent2, tvTitle2, tvTag2, model2, keyword);
        }
    }

    private boolean checkSearchTypeInAdapter(int adapterItemPosition, String searchType) {
        try {
            // The tab list is read one place ahead of the adapter position, so position 0 checks
            // tab entry 1. An index past the end is caught and gives false.
            SearchTabItem model = tabItemList.get(adapterItemPosition + 1);
            // An empty or null search type never matches, even if the tab's own type is empty too.
            if (!TextUtils.isEmpty(searchType) && TextUtils.equals(model.tabType, searchType)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 高级搜索
     *
     * @param attachmentType  SearchOptionTypes
     * @param attachmentState 是否选中
     * @return 选中时返回类型值，否则返回0
     */

    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes attachmentType, boolean attachmentState) {
        // 0 stands for "not selected", so an option whose value is itself 0 reads the same as an
        // unselected one.
        if (attachmentState) {
            return attachmentType.getValue();
        }

        return 0;
    }


    /**
     * 高级搜索 消息筛选
     *
     * @param attachmentType  MsgSearchMarkTypes
     * @param attachmentState 是否选中
     * @return 选中时返回类型值，否则返回0
     */

    private int converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes attachmentType, boolean attachmentState) {
        // 0 stands for "not selected", so a mark type whose value is itself 0 reads the same as an
        // unselected one.
        if (attachmentState) {
            return attachmentType.getValue();
        }

        return 0;
    }

    /**
     * Always false, so any branch that depends on it never runs.
     */
    private boolean hasMicroSearch() {
        return false;
    }
}
