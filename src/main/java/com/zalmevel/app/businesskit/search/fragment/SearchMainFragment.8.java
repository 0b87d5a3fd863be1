package com.zalmevel.app.businesskit.search.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Search screen fragment. It acts as its own click listener, and its adapter draws one row per
 * search category.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener{


    private RelativeLayout rl_empty;


    /**
     * Adapter with one row per search category (contacts, groups, group tags, agents, external
     * contacts, group square, messages). Every row is bound with the same keyWord.
     */
    private class SearchAdapter extends BaseAdapter {

        /**
         * Read at bind time and passed to every binder, so a change only shows on rows bound after
         * it.
         */
        private String keyWord;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the root's layout_width/height attributes are not
                // applied and the list assigns its own params.
                convertView =  View.inflate(getActivity(), R.layout.search_result_item, null);

                // All lookups run once, when a row is first created, and are cached in the tag.
                // Recycled rows skip them.
                viewHolder.async_icon1 = (CustomIconView) convertView.findViewById(R.id_2.async_icon1);
                viewHolder.async_icon2 = (CustomIconView) convertView.findViewById(R.id_2.async_icon2);
                viewHolder.async_icon3 = (CustomIconView) convertView.findViewById(R.id_2.async_icon3);

                viewHolder.tv_tag1 = (TextView) convertView.findViewById(R.id_2.tv_tag1);
                viewHolder.tv_tag2 = (TextView) convertView.findViewById(R.id_2.tv_tag2);
                viewHolder.tv_tag3 =  (TextView) convertView.findViewById(R.id_2.tv_tag3);

                viewHolder.rl_search_content1 = (RelativeLayout) convertView.findViewById(R.id_2.rl_search_content1);
                viewHolder.rl_search_content2 = (RelativeLayout) convertView.findViewById(R.id_2.rl_search_content2);
                viewHolder.rl_search_content3 = (RelativeLayout) convertView.findViewById(R.id_2.rl_search_content3);

                viewHolder.tv_content1 =  (TextView) convertView.findViewById(R.id_2.tv_content1);
                viewHolder.tv_content2 =  (TextView) convertView.findViewById(R.id_2.tv_content2);
                viewHolder.tv_content3 =  (TextView) convertView.findViewById(R.id_2.tv_content3);

                viewHolder.tv_group_tag1 =  (TextView) convertView.findViewById(R.id_2.tv_group_tag1);
                viewHolder.tv_group_tag2 =  (TextView) convertView.findViewById(R.id_2.tv_group_tag2);
                viewHolder.tv_group_tag3 =  (TextView) convertView.findViewById(R.id_2.tv_group_tag3);

                viewHolder.et_robot_type1 = (RoundTextImgLayout) convertView.findViewById(R.id_2.et_robot_type1);
                viewHolder.et_robot_type2 =  (RoundTextImgLayout)convertView.findViewById(R.id_2.et_robot_type2);
                viewHolder.et_robot_type3 = (RoundTextImgLayout) convertView.findViewById(R.id_2.et_robot_type3);

                viewHolder.tv_out1 =  (RoundTextView) convertView.findViewById(R.id_2.tv_out1);
                viewHolder.tv_out2 =  (RoundTextView) convertView.findViewById(R.id_2.tv_out2);
                viewHolder.tv_out3 = (RoundTextView) convertView.findViewById(R.id_2.tv_out3);

                viewHolder.tv_entity1 = (RoundTextView) convertView.findViewById(R.id_2.tv_entity1);
                viewHolder.tv_entity2 = (RoundTextView) convertView.findViewById(R.id_2.tv_entity2);
                viewHolder.tv_entity3 = (RoundTextView) convertView.findViewById(R.id_2.tv_entity3);

                viewHolder.iv_secret1 = (ImageView) convertView.findViewById(R.id_2.iv_secret1);
                viewHolder.iv_secret2 = (ImageView) convertView.findViewById(R.id_2.iv_secret2);
                viewHolder.iv_secret3 = (ImageView) convertView.findViewById(R.id_2.iv_secret3);

                viewHolder.ll_more = (LinearLayout) convertView.findViewById(R.id_2.ll_more);
                viewHolder.iv_look_more = (ImageView) convertView.findViewById(R.id_2.iv_look_more);
                viewHolder.tv_more =  (TextView) convertView.findViewById(R.id_2.tv_more);
                viewHolder.tv_tip =  (TextView) convertView.findViewById(R.id_2.tv_tip);

                viewHolder.tv_title1 =  (TextView) convertView.findViewById(R.id_2.tv_title1);
                viewHolder.tv_title2 =  (TextView) convertView.findViewById(R.id_2.tv_title2);
                viewHolder.tv_title3 =  (TextView) convertView.findViewById(R.id_2.tv_title3);

                viewHolder.view_big_line = convertView.findViewById(R.id_2.view_big_line);

                viewHolder.view_start_line = convertView.findViewById(R.id_2.view_start_line);

                viewHolder.view_smale_line = convertView.findViewById(R.id_2.view_smale_line);

                viewHolder.view_smale_line1 =convertView.findViewById(R.id_2.view_smale_line1);

                viewHolder.view_smale_line2 =convertView.findViewById(R.id_2.view_smale_line2);

                viewHolder.view_smale_line3 =convertView.findViewById(R.id_2.view_smale_line3);

                viewHolder.ll_user_content1 = (LinearLayout) convertView.findViewById(R.id_2.ll_user_content1);

                viewHolder.ll_user_content2 = (LinearLayout) convertView.findViewById(R.id_2.ll_user_content2);

                viewHolder.ll_user_content3 = (LinearLayout) convertView.findViewById(R.id_2.ll_user_content3);

                viewHolder.iv_card1 =(ImageView) convertView.findViewById(R.id_2.iv_card1);
                viewHolder.iv_card2 =(ImageView) convertView.findViewById(R.id_2.iv_card2);
                viewHolder.iv_card3 = (ImageView)convertView.findViewById(R.id_2.iv_card3);

                viewHolder.iv_mobile1 =(ImageView) convertView.findViewById(R.id_2.iv_mobile1);
                viewHolder.iv_mobile2 =(ImageView)  convertView.findViewById(R.id_2.iv_mobile2);
                viewHolder.iv_mobile3 = (ImageView) convertView.findViewById(R.id_2.iv_mobile3);

                viewHolder.img_group_type_1 =(ImageView) convertView.findViewById(R.id_2.img_group_type_1);
                viewHolder.img_group_type_2 = (ImageView)convertView.findViewById(R.id_2.img_group_type_2);
                viewHolder.img_group_type_3 = (ImageView)convertView.findViewById(R.id_2.img_group_type_3);

                viewHolder.im_check1 = (ImageView)convertView.findViewById(R.id_2.im_check1);
                viewHolder.im_check2 = (ImageView)convertView.findViewById(R.id_2.im_check2);
                viewHolder.im_check3 = (ImageView)convertView.findViewById(R.id_2.im_check3);

                viewHolder.micro_search_parent_item = (LinearLayout) convertView.findViewById(R.id_2.micro_search_parent_item);

                viewHolder.rl_empty = (RelativeLayout) convertView.findViewById(R.id_2.rl_empty);
                viewHolder.tv_empty = (TextView) convertView.findViewById(R.id_2.tv_empty);
                viewHolder.progress = convertView.findViewById(R.id_2.progress);
                viewHolder.ll_all_content = (LinearLayout) convertView.findViewById(R.id_2.ll_all_content);
                // The getTag cast below relies on every row view being created by this branch.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every bind starts by hiding the robot-type and group-tag views, because a reused row
            // may still show them from its last category. Only the binders that receive these
            // views (messages, groups, group square) can show them again.
            viewHolder.et_robot_type1.setVisibility(View.GONE);
            viewHolder.et_robot_type2.setVisibility(View.GONE);
            viewHolder.et_robot_type3.setVisibility(View.GONE);
            viewHolder.tv_group_tag1.setVisibility(View.GONE);
            viewHolder.tv_group_tag2.setVisibility(View.GONE);
            viewHolder.tv_group_tag3.setVisibility(View.GONE);
            // The theme colour is applied on every bind, not only at creation, so recycled rows
            // always use the current primary colour.
            viewHolder.iv_look_more.setColorFilter(themeUtils.getColorPrimary());
            viewHolder.tv_more.setTextColor(themeUtils.getColorPrimary());
            // The empty-state text is set on every bind so that every row carries it, whichever
            // branch created the view.
            viewHolder.tv_empty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));


            // 根据分类数量和位置显示分割线
            if(getCount() == 1){
                // With a single category, the top divider shows and the big separator is hidden,
                // since nothing follows.
                viewHolder.view_big_line.setVisibility(View.GONE);
                viewHolder.view_start_line.setVisibility(View.VISIBLE);
            } else if (getCount() == 2) {
                // With two categories, the first row shows both the top divider and the big
                // separator below it. The last row shows neither.
                if (position == 0){
                    viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.view_start_line.setVisibility(View.GONE);
                    viewHolder.view_big_line.setVisibility(View.GONE);
                }
            } else if (getCount() ==3 ) {
                // With three categories, only position 0 shows the top divider, and positions 0
                // and 1 show the big separator. For example, positions 0, 1 and 2 give start+big,
                // big, none.
                if (position == 0 || position == 1){
                    if (position == 0){
                        viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.view_start_line.setVisibility(View.GONE);
                    }
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.view_big_line.setVisibility(View.GONE);
                    viewHolder.view_start_line.setVisibility(View.GONE);
                }
            } else if (getCount() == 4) {
                // Same rule for four categories: top divider on position 0 only, and the big
                // separator on positions 0 to 2 but not on the last row (position 3).
                if (position == 0 || position == 1 || position == 2){
                    if (position == 0){
                        viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.view_start_line.setVisibility(View.GONE);
                    }
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.view_big_line.setVisibility(View.GONE);
                    viewHolder.view_start_line.setVisibility(View.GONE);
                }
            }

            // The category checks run in order and the first match wins. Rows are recycled across
            // categories, so each branch hides every slot widget its binder is not given.
            // Otherwise a view shown by an earlier binding for another category would stay
            // visible.
            if (checkSearchTypeInAdapter(position, "sUser")) {
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);

                // The header label names the category shown in this row.
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56596", "联系人"));
                viewHolder.img_group_type_1.setVisibility(View.GONE);
                viewHolder.img_group_type_2.setVisibility(View.GONE);
                viewHolder.img_group_type_3.setVisibility(View.GONE);
                // Contact rows use the per-result detail lines and never the group-type icons. The
                // non-contact branches hide these lines again.
                viewHolder.ll_user_content1.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content2.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content3.setVisibility(View.VISIBLE);
                // The row has three fixed result slots (suffix 1 to 3), a "more" link, and an
                // empty/progress area. The binder fills all of these, plus the card and mobile
                // icons that only contact-type rows use.
                bindHrmItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.iv_card1,viewHolder.iv_card2,viewHolder.iv_card3,
                        viewHolder.iv_mobile1,viewHolder.iv_mobile2,viewHolder.iv_mobile3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sGroup")) {
                // Group rows do not use the per-contact detail lines, so they are hidden in case a
                // contact row was bound here before.
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The group binder receives the secret icons and the group-tag views, so it may
                // show these again after they were hidden above.
                bindChatItemView(keyWord,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty ,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,viewHolder.tv_out1,viewHolder.tv_out2,
                        viewHolder.tv_out3,viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            } else if (checkSearchTypeInAdapter(position, "sGroupTag")) {
                // Group-tag rows hide the contact detail lines for the same recycling reason as
                // group rows.
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The tag binder receives tv_tag1..3 after they were hidden above, so any tag it
                // shows comes from this binding only.
                bindTagItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_tag1,viewHolder.tv_tag2,viewHolder.tv_tag3);
            } else if (checkSearchTypeInAdapter(position, "sAgent")) {
                // Agent rows also hide the check icons here, because bindAgentItemView is not
                // given them and could not reset them itself.
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId( "65013", "系统消息"));
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);
                viewHolder.im_check1.setVisibility(View.GONE);
                viewHolder.im_check2.setVisibility(View.GONE);
                viewHolder.im_check3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // This binder gets only the slot, title, content and icon views. Everything else
                // was hidden above.
                bindAgentItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sExternal")) {
                // External contact rows follow the same layout as contact rows: contact detail
                // lines shown, group-type icons hidden.
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);

                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56586", "外部联系人"));
                viewHolder.img_group_type_1.setVisibility(View.GONE);
                viewHolder.img_group_type_2.setVisibility(View.GONE);
                viewHolder.img_group_type_3.setVisibility(View.GONE);
                viewHolder.ll_user_content1.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content2.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content3.setVisibility(View.VISIBLE);
                // Same slot set as the contact binder, including the card and mobile icons.
                bindOutContactsItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.iv_card1,viewHolder.iv_card2,viewHolder.iv_card3,
                        viewHolder.iv_mobile1,viewHolder.iv_mobile2,viewHolder.iv_mobile3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sGroupGround")) {
                // Group square rows hide the contact detail lines, as group rows do.
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "238543", "群聊广场"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The group square binder takes the same views as the group binder, plus the
                // entity labels.
                bindGroupSquareItemView(keyWord,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty ,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            } else if (checkSearchTypeInAdapter(position, "sMsg")) {
                // Message rows hide the robot-type views again even though the start of getView
                // already did. bindMsgItemView is the only binder given them, so it alone can show
                // them again.
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "207696", "消息"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // This binder receives the widest set of views: robot types, secret icons, check
                // icons, out and entity labels, and group tags. Everything it leaves untouched
                // stays in the hidden state set above.
                bindMsgItemView(keyWord,viewHolder.et_robot_type1,viewHolder.et_robot_type2,viewHolder.et_robot_type3,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            }

            // 最后一项下方显示微搜索
            if (position == (getCount() - 1)) {
                // Only the last row carries the micro search block below it.
                initMicroSearch(viewHolder.micro_search_parent_item);
            } else {
                // Hidden explicitly on every other row, because a recycled view may have been the
                // last row before and would keep the block.
                viewHolder.micro_search_parent_item.setVisibility(View.GONE);
            }
            // The same view is returned whether new or recycled. Every visibility it needs has
            // been set during this call, except the divider lines outside the counts handled
            // above.
            return convertView;
        }
    }

}
