/*
 * Shows a read-only introduction of the group held by the host GroupActivity: name, description,
 * creation time, member count and cover image. afterCreateView labels the three info rows once, or
 * leaves at once when the activity has no group info. onResume then reads the info again and fills
 * every value, so the screen follows the activity's current dto each time it comes back. Leaving
 * returns to the group manager settings screen.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.Target.TargetImage;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;
import com.calrito.lib.kit.network.PuzzNetworkService;

@ContentView(id = R.layout.group_introduce)
public class ManagerDescFragment extends PuzzFragment {
    @FindView(click = "goback", id = R.id.group_back)
    private ImageView group_back;
    @FindView(id = R.id.group_name_ll)
    private View group_name_ll;
    @FindView(id = R.id.group_desc_ll)
    private View group_desc_ll;
    @FindView(id = R.id.group_createtime_ll)
    private View group_createtime_ll;
    @FindView(id = R.id.group_name)
    private TextView group_name;
    @FindView(id = R.id.group_background)
    private TargetImage group_background;
    @FindView(id = R.id.group_person_num)
    private TextView group_person_num;
    @FindView(id = R.id.group_pic)
    private ImageView group_pic;

    /**
     * Subtitle views found inside the included rows by initView; groupname being non-null is the
     * sign that setup ran.
     */
    private TextView groupname;
    private TextView desc;
    private TextView create_time;
    private GroupInfoDto groupDto;
    /**
     * Host, cast in afterCreateView; this screen needs a GroupActivity for both the group info and
     * its way back.
     */
    private GroupActivity context;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context = (GroupActivity) getActivity();
        groupDto = context.getInfoDto();
        if (groupDto != null) {
            initView();
        } else {
            goback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so changes made on other screens show here. The rows exist only
        // once initView has run, with a dto.
        groupDto = context.getInfoDto();
        if (groupname != null) {
            initData();
        }
    }

    private void initView() {
        // Each row layout holds its own info_item_title and info_item_subtitle, so the lookups run
        // on the row view, not on the whole fragment.
        TextView groupname_txt = (TextView) group_name_ll.findViewById(R.id.info_item_title);
        groupname = (TextView) group_name_ll.findViewById(R.id.info_item_subtitle);
        TextView desc_txt = (TextView) group_desc_ll.findViewById(R.id.info_item_title);
        desc = (TextView) group_desc_ll.findViewById(R.id.info_item_subtitle);
        TextView createtime_txt = (TextView) group_createtime_ll.findViewById(R.id.info_item_title);
        create_time = (TextView) group_createtime_ll.findViewById(R.id.info_item_subtitle);
        groupname_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_GroupName, ""));
        desc_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_GroupIntruduction, ""));
        createtime_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_CreatTime, ""));
    }

    private void initData() {
        groupname.setText(groupDto.getGroup().getGroup_name());
        desc.setText(groupDto.getGroup().getGroup_desc());
        group_name.setText(groupDto.getGroup().getGroup_name());
        // The member count and the suffix are joined as text, e.g. a count of 12 gives "12"
        // followed by the suffix.
        group_person_num.setText(groupDto.getGroup().getTotal_user() + FamenApplication.getPref(Constant.FMLANG_Group_people_event, ""));
        create_time.setText(groupDto.getGroup().getCreate_time_friend());
        // The same cover is loaded twice at 60 dp square, rounded into the small picture and plain
        // into the background, each falling back to the default avatar on error.
        PuzzNetworkService.instance(context)
                .load(groupDto.getGroup().getCover())
                .error(R.mipmap.settings_defalutavatar)
                .resize(CommonUtil.dp2px(60), CommonUtil.dp2px(60))
                .roundRadius()
                .into(group_pic);
        PuzzNetworkService.instance(context)
                .load(groupDto.getGroup().getCover())
                .error(R.mipmap.settings_defalutavatar)
                .resize(CommonUtil.dp2px(60), CommonUtil.dp2px(60))
                .into(group_background);
    }

    /**
     * Tied to group_back, and also used when the activity has no group info.
     */
    public void goback(View view) {
        context.goGroupManagerSetting();
    }

}
