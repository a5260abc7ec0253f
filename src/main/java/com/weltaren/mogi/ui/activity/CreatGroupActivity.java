/*
 * Screen for creating a group: the user enters a name and description, picks a cover image, and
 * chooses one to three spells before submitting. Picking a cover runs two activity results in
 * order, gallery pick (request 1) then system crop (request 2), and the cropped bitmap is written
 * to a fixed file whose path becomes the cover sent with the request. Chosen spells live in the
 * shared static Constant.addSpellList, which onResume re-reads each time the screen returns and
 * goback clears. createGroup validates lengths and spell count against limits read from
 * preferences, sends the request, and on success posts a sticky GroupEvent and closes.
 */
package com.weltaren.mogi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.weltaren.mogi.dto.GroupCreateDto;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.mogi.ui.adapter.CreateGroupSpellAdapter;
import com.weltaren.mogi.utils.CommonUtil;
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

/**
 * 创建共修
 */
@ContentView(id = R.layout.group_create)
public class CreatGroupActivity extends PuzzActivity {

    /**
     * Last cropped bitmap taken from the crop result; read only as the source for setPicToView.
     */
    private Bitmap head;// 头像Bitmap
    /**
     * Static directory for the saved cover, evaluated once at class load from the external storage
     * root.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/myHead/";// sd路径
    private CreatGroupActivity context;
    @FindView(click = "goback", id = R.id.create_back)
    private ImageView create_back;
    @FindView(id = R.id.group_pic)
    private ImageView group_pic;
    @FindView(click = "addPic", id = R.id.add_group_pic)
    private RelativeLayout add_group_pic;
    @FindView(click = "addSpell", id = R.id.add_spell)
    private TextView add_spell;
    @FindView(id = R.id.group_spell_list)
    private NoScrollListView group_spell_list;
    @FindView(click = "createGroup", id = R.id.create_txt)
    private TextView create_txt;
    @FindView(id = R.id.camera_ll)
    private LinearLayout camera_ll;
    @FindView(id = R.id.edit_groupname)
    private EditText edit_groupname;
    @FindView(id = R.id.edit_desc)
    private EditText edit_desc;

    @FindView(id = R.id.create_title)
    private TextView create_title;
    @FindView(id = R.id.add_group_pic_txt)
    private TextView add_group_pic_txt;
    @FindView(id = R.id.add_sepll_desc)
    private TextView add_sepll_desc;

    private CreateGroupSpellAdapter createGroupSpellAdapter;
    private List<String> spellIdList;
    /**
     * Full path of the saved cover, or null if no picture was saved or saving failed; createGroup
     * sends it as cover0 as it stands.
     */
    private String fileName;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        spellIdList = new ArrayList<>();

        initView();
    }

    private void initView() {
        // Labels come from stored localized strings, with an empty string if a key is missing.
        create_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_CreatMeditationGroup,""));
        create_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Creat,""));
        add_group_pic_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_AddGroupHeader,""));
        add_sepll_desc.setText(FamenApplication.getPref(Constant.FMLANG_Group_MaxSpellNumberNoti,""));

        edit_groupname.clearFocus();
        edit_desc.clearFocus();

        // Start with the camera placeholder shown and the preview hidden; setPicToView swaps them
        // once a cover is saved.
        camera_ll.setVisibility(View.VISIBLE);
        group_pic.setVisibility(View.GONE);
        // Keeps the embedded spell list from taking focus.
        group_spell_list.setFocusable(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skips rebuilding when the shared list is empty, so the adapter keeps whatever it last
        // showed.
        if (Constant.addSpellList != null && Constant.addSpellList.size() > 0) {
            if (createGroupSpellAdapter == null) {
                createGroupSpellAdapter = new CreateGroupSpellAdapter(context);
            } else {
                // Clearing before addAll avoids showing each spell twice when the screen resumes
                // more than once.
                createGroupSpellAdapter.clear();
            }
            createGroupSpellAdapter.addAll(Constant.addSpellList);
            group_spell_list.setAdapter(createGroupSpellAdapter);
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void goback(View view) {
        // Emptying the shared static list here keeps spells from this session out of the next
        // create screen.
        Constant.addSpellList.clear();
        super.finish();
    }

    /**
     * 创建小组
     *
     * @param view
     */
    public void createGroup(View view) {
        GroupCreateDto groupCreateDto = new GroupCreateDto();

        groupCreateDto.setCover0(fileName);

        String desc = edit_desc.getText().toString();

        // Limits are stored as text and parsed on every tap; a missing key yields the empty
        // default, which makes parseInt throw NumberFormatException.
        int limitedName = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_LimitedName, ""));
        int limitedDesc = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_LimitedDesc, ""));
        int minDesc = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_MinDesc, ""));
        int minName = Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_CreateGroup_MinName, ""));

        // Both bounds are strict: with minDesc 5 and limitedDesc 100, lengths 6 through 99 pass
        // and 5 or 100 show the notice.
        if (desc != null && desc.length() > minDesc && desc.length() < limitedDesc) {
            groupCreateDto.setGroup_desc(desc);
        }else {
            new SystomDialog(context, FamenApplication.getPref(Constant.FMLANG_Group_SynopsisTextNumberNoti,"")).show();
            return;
        }

        String groupname = edit_groupname.getText().toString();
        // Same strict check for the name; the description is checked first, so a bad description
        // hides any name problem.
        if (groupname != null && groupname.length() > minName && groupname.length() < limitedName) {
            groupCreateDto.setGroup_name(groupname);
        }else {
            new SystomDialog(context, FamenApplication.getPref(Constant.FMLANG_Group_NameTextNumberNoti,"")).show();
            return;
        }
        
        // Accepts one to three spells, matching the cap of three enforced in addSpell.
        if (Constant.addSpellList.size() > 0 && Constant.addSpellList.size() < 4){
            StringBuffer idStr = new StringBuffer();
            for (SpellDto spell: Constant.addSpellList) {
                if (spell != null){
                    // Null entries are skipped; each id is followed by a comma, e.g. ids 7 and 12
                    // give 7,12, before trimming.
                    idStr.append(spell.getSpell_id()+",");
                }
            }

            // Drops the trailing comma, so 7,12, becomes 7,12; this needs at least one non-null
            // spell, since an empty buffer gives substring(0, -1), which throws.
            groupCreateDto.setSids(idStr.toString().substring(0, idStr.toString().length() - 1));

            FMDataManager.instance(context).createGroup(groupCreateDto, new PuzzDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    MyCustomerToast.toastShow(context,FamenApplication.getPref(Constant.FMLANG_Group_CreatSuccess,""),"YES");
                    // Sticky posting keeps the event available to subscribers that register after
                    // this screen closes.
                    EventBus.getDefault().postSticky(new GroupEvent());//发送小组已创建事件
                    // Closing through goback also clears the shared spell list.
                    goback(null);
                }

                @Override
                public void onFailure(String message, Object data) {
                    MyCustomerToast.toastShow(context,"创建失败","YES");
                }
            });
        }else {
            new SystomDialog(context,FamenApplication.getPref(Constant.FMLANG_Group_ClassNumberNoti,"")).show();
        }
    }


    /**
     * 添加图片
     *
     * @param view
     */
    public void addPic(View view) {
        // Request code 1 routes the chosen image to the crop step in onActivityResult.
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * 添加修行
     *
     * @param view
     */
    public void addSpell(View view) {
        // At three spells the picker is not opened; the limit shares its notice text with
        // createGroup.
        if (Constant.addSpellList.size() >= 3) {
            MyCustomerToast.toastShow(context,FamenApplication.getPref(Constant.FMLANG_Group_ClassNumberNoti,""),"NO");
        } else {
            Intent intent = new Intent(context, CreateSpellListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 从相册选择图片后
                if (resultCode == RESULT_OK) {
                    // The permission request is asynchronous; cropping starts right away whatever
                    // the user later answers.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 申请WRITE_EXTERNAL_STORAGE权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                    // Uses the picked image's Uri; expects a non-null result Intent when the
                    // result is OK.
                    cropPhoto(data.getData());// 裁剪图片
                }

                break;

            case 2:// 裁剪完成后
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Reads the bitmap placed under data because cropPhoto asks for
                        // return-data.
                        head = extras.getParcelable("data");
                        if (head != null) {
                            // The compressed bitmap, not the raw crop, is what gets written to
                            // disk.
                            setPicToView(CommonUtil.compressHeaderImage(head));// 保存在SD卡中
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {


        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect and 150 by 150 output give a small square image returned inline in the
        // result extras.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // Request code 2 sends the result to the crop-finished branch.
        startActivityForResult(intent, 2);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and fileName keeps its previous
        // value.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream out = null;

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }

        // Fixed name, so each new cover overwrites the previous file and fileName always holds
        // this same path.
        fileName = path + "grouphead.jpg";// 图片名字

        // 删除旧图片
        File fileImage = new File(fileName);
        if (file.exists()) {
            fileImage.delete();
        }
        try {
            out = new FileOutputStream(fileName);
            if (out != null) {
                // Quality 100 is the highest JPEG quality setting.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing was written (the old file is gone), so the group goes without a cover.
            fileName = null;
        } finally {
            try {
                // Runs only when the stream opened, so the preview updates only after a write was
                // attempted.
                if (out != null) {
                    CommonUtil.clearCache(context, "file://" + fileName, mBitmap, true, CommonUtil.dp2px(68), CommonUtil.dp2px(68));
                    // Shows the saved file as a rounded 68dp preview in group_pic.
                    PuzzNetworkService.instance(context).load("file://" + fileName).resize(CommonUtil.dp2px(68), CommonUtil.dp2px(68))
                            .roundRadius().into(group_pic);

                    camera_ll.setVisibility(View.GONE);
                    group_pic.setVisibility(View.VISIBLE);

                    // An IOException from flush or close is caught below and only printed.
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
