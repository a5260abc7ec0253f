/*
 * Edits an existing group's name, description and cover picture. onPuzzCreate takes a GroupInfoDto
 * from the intent extras and finishes at once when it is absent; otherwise initView fills the
 * fields and spell list from it. A new cover goes through gallery pick (request 1), crop (request
 * 2) and setPicToView, which saves a JPEG and records its path in fileName. editGroup checks text
 * lengths against limits read from preferences, then sends a GroupEditDto and fileName to
 * FMDataManager.editGroup and, on success, posts sticky GroupInfoEvent and GroupEvent before
 * closing.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.framework.view.noscrolllistview.NoScrollListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupEditDto;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupSpellDto;
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.mogi.event.GroupInfoEvent;
import com.weltaren.mogi.ui.adapter.EditGroupSpellAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.ToastUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.group_create)
public class GroupEditActivity extends PuzzActivity {
    @FindView(click = "goback", id = R.id.create_back)
    private ImageView create_back;
    @FindView(click = "editGroup", id = R.id.create_txt)
    private TextView create_txt;
    @FindView(id = R.id.edit_groupname)
    private EditText edit_groupname;
    @FindView(click = "addPic", id = R.id.add_group_pic)
    private RelativeLayout add_group_pic;
    @FindView(id = R.id.group_pic)
    private ImageView group_pic;
    @FindView(id = R.id.edit_desc)
    private EditText edit_desc;
    @FindView(id = R.id.camera_ll)
    private LinearLayout camera_ll;
    @FindView(id = R.id.group_spell_list)
    private NoScrollListView group_spell_list;
    @FindView(id = R.id.add_spell)
    private TextView add_spell;
    @FindView(id = R.id.add_group_pic_txt)
    private TextView add_group_pic_txt;
    @FindView(id = R.id.add_sepll_desc)
    private TextView add_sepll_desc;
    @FindView(id = R.id.create_title)
    private TextView create_title;

    /**
     * Directory on external storage; each picked cover is written there under one fixed name.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/myHead/";

    private GroupInfoDto groupInfoDto;

    private EditGroupSpellAdapter editGroupSpellAdapter;

    /**
     * Last cropped bitmap taken from the crop result extras.
     */
    private Bitmap head;

    private GroupEditActivity context;

    private List<String> spellIdList;

    /**
     * Saved cover path passed to editGroup; stays null unless setPicToView got past its storage
     * check during this screen's life.
     */
    private String fileName;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;

        Bundle bundle = getIntent().getExtras();
        // Extras may be null when the activity is started without any.
        if (bundle!=null && bundle.containsKey(Constant.INTENT_GROUP_EDIT)) {
            groupInfoDto = (GroupInfoDto) bundle.getSerializable(Constant.INTENT_GROUP_EDIT);
        }
        if (groupInfoDto!= null){
            initView();
        }else {
            // Without group data there is nothing to edit, so the screen closes and initView never
            // runs.
            goback(null);
        }
    }


    private void initView(){
        // The create layout is reused: the add-spell button and camera placeholder are hidden and
        // the existing cover is shown instead.
        add_spell.setVisibility(View.GONE);
        add_group_pic_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_AddGroupHeader,""));
        create_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_EditGroup2,""));
        add_sepll_desc.setText(FamenApplication.getPref(Constant.FMLANG_Group_Spell,""));
        create_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_modify,""));
        spellIdList = new ArrayList<String>();
        edit_groupname.clearFocus();
        edit_desc.clearFocus();
        camera_ll.setVisibility(View.GONE);
        group_pic.setVisibility(View.VISIBLE);
        group_spell_list.setFocusable(false);
        // Loads the current cover with rounded corners, falling back to the default avatar image
        // when the load fails.
        PuzzNetworkService.instance(context).load(groupInfoDto.getGroup().getCover()).roundRadius().error(R.mipmap.settings_defalutavatar).into(group_pic);
        edit_groupname.setText(groupInfoDto.getGroup().getGroup_name());
        edit_desc.setText(groupInfoDto.getGroup().getGroup_desc());
        List<GroupSpellDto> spells = groupInfoDto.getSpells();
        // Reuses an existing adapter by clearing it, so calling initView again would not duplicate
        // rows.
        if (editGroupSpellAdapter == null) {
            editGroupSpellAdapter = new EditGroupSpellAdapter(context);
        }else {
            editGroupSpellAdapter.clear();
        }
        editGroupSpellAdapter.addAll(spells);
        group_spell_list.setAdapter(editGroupSpellAdapter);
    }

    public void goback(View v){
        super.finish();

    }

    public void editGroup(View view) {
        int limitedName = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_LimitedName, ""));
        int limitedDesc = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_LimitedDesc, ""));
        int minDesc =  Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_MinDesc, ""));
        int minName =  Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_MinName, ""));
        GroupEditDto groupEditDto =  new GroupEditDto();
        groupEditDto.setGid(groupInfoDto.getGroup().getGroup_id());
        String desc = edit_desc.getText().toString();
        // Both bounds are exclusive: with minDesc 5 and limitedDesc 100, lengths 6 through 99 pass
        // and 5 or 100 show the notice.
        if (desc != null && desc.length() > minDesc && desc.length() < limitedDesc){
            groupEditDto.setGroup_desc(desc);
        }else {
            new SystomDialog(context,FamenApplication.getPref(Constant.FMLANG_Group_SynopsisTextNumberNoti,"")).show();
            return;
        }
        String groupname = edit_groupname.getText().toString();
        // Same exclusive rule for the name; it is checked only after the description passes, so
        // one bad field shows one dialog.
        if (groupname != null && groupname.length() >minName && groupname.length() < limitedName){
            groupEditDto.setGroup_name(groupname);
        }else {
            new SystomDialog(context,FamenApplication.getPref(Constant.FMLANG_Group_NameTextNumberNoti,"")).show();
            return;
        }

        // fileName is null when no new cover was picked.
        FMDataManager.instance(context).editGroup(groupEditDto, fileName, new PuzzDataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                MyCustomerToast.toastShow(context,FamenApplication.getPref(Constant.FMLANG_Group_ChangeSuccess,""),"YES");
                // Sticky posts keep the last event so subscribers that register later still
                // receive it.
                EventBus.getDefault().postSticky(new GroupInfoEvent(1));
                EventBus.getDefault().postSticky(new GroupEvent());
                // The screen closes only on success; on failure the server message is toasted and
                // the edits stay on screen.
                goback(null);
            }

            @Override
            public void onFailure(String message, Object data) {
                ToastUtil.showToast(message);
            }
        });

    }

    public void addPic(View view) {
        // Opens a gallery picker limited to images; request code 1 is matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                // A cancelled pick returns without RESULT_OK and nothing happens.
                if (resultCode == RESULT_OK)
                    cropPhoto(data.getData());
                break;
            // 裁剪完成后取得Bitmap
            case 2:
                // The crop result is judged by its data alone: no extras or no "data" bitmap means
                // nothing is saved.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        head = extras.getParcelable("data");
                        if (head != null) {
                            setPicToView(CommonUtil.compressHeaderImage(head));
                        }
                    }
                }
                break;
        }
    }

    public void cropPhoto(Uri uri) {
        // Requests a 1:1 crop scaled to 150 by 150 with return-data set, so the bitmap comes back
        // in the "data" extra that case 2 reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Returns without saving when external storage is not mounted, leaving fileName as it was.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream out = null;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        // The name never changes, so each new pick overwrites the same file and editGroup always
        // gets this one path.
        fileName = path + "grouphead.jpg";// 图片名字
        File fileImage = new File(fileName);
        // Removes the previous cover before a new stream is opened on the same path.
        if (fileImage.exists()){
            fileImage.delete();
        }
        try {
            out = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Writing happens in the finally block, so it runs only when the stream was
                    // opened.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                    // The same file URI and 68dp size are passed here as to the load below, which
                    // matters because the URI is identical on every pick.
                    CommonUtil.clearCache(context,"file://" + fileName,mBitmap,true,CommonUtil.dp2px(68),CommonUtil.dp2px(68));
                    PuzzNetworkService.instance(context).load("file://" + fileName).roundRadius().resize(CommonUtil.dp2px(68),CommonUtil.dp2px(68)).into(group_pic);
                    camera_ll.setVisibility(View.GONE);
                    group_pic.setVisibility(View.VISIBLE);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
