/*
 * Builds the selected list, mDatas, by looking up the incoming comma-separated ids in the local
 * Tag table. It then fills total with every tag name in that table as the pool for the lower grid.
 * Each draw empties tagSet, fills it at random from total and copies it into tags, the list the
 * lower adapter shows. The static TagNum count and the count8 label follow the number selected,
 * and both grids' click listeners move names, counter and label in step.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.mogi.ui.fragmentme.Tips.StaggeredHomeAdapter;
import com.weltaren.mogi.ui.fragmentme.Tips.StaggeredHomeAdapter2;
import com.weltaren.mogi.ui.fragmentme.Tips.TagNum;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Tag picker. The top list holds the selected tag names, at most 4. The bottom list offers 15
 * random distinct names (all, when fewer) from the local tags not selected. Going back returns the
 * selection under TIP_CHOOSE.
 */
@ContentView(id = R.layout.activity_single_recyclerview)
public class StaggeredGridLayoutActivity extends PuzzActivity {

	/**
	 * Its size caps new picks at 4. The upper adapter shows it and goback returns it.
	 */
	private List<String> mDatas;
	private StaggeredHomeAdapter mStaggeredHomeAdapter;
	private StaggeredHomeAdapter2 mStaggeredHomeAdapter2;
	@FindView(id = R.id.id_recyclerview)
	private RecyclerView mRecyclerView;
	@FindView(id = R.id.id_recyclerview2)
	private RecyclerView mRecyclerView2;
	@FindView(id = R.id.count8)
	private TextView count8;
	@FindView(click = "goback", id = R.id.setting)
	private ImageView imageView;
	@FindView(id = R.id.choose_tag)
	private TextView choose_tag;
	@FindView(id = R.id.haved_choose_tag)
	private TextView haved_choose_tag;
	@FindView(id = R.id.can_choose_tag)
	private TextView can_choose_tag;
	@FindView(id = R.id.click_add)
	private TextView click_add;
	@FindView(click = "updateTag", id = R.id.tv_change)
	private Button tv_change;
	/**
	 * Pool for the lower grid. Selected and picked names are removed from it, and it can hold
	 * repeats when the table repeats a name.
	 */
	private List<String> total = new ArrayList<String>();
	private String tagStr;
	private Set<String> tagSet;
	/**
	 * The lower adapter was built with this very list, so draws clear and refill it in place
	 * instead of replacing it.
	 */
	private ArrayList<String> tags;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(Constant.INTENT_TAG)) {
				tagStr = bundle.getString(Constant.INTENT_TAG);
			}
		}
		// INTENT_TAG must be present, and each non-empty field must parse as a long. Empty fields
		// are skipped, and ids with no local tag are dropped. For example, 3,,7 with only tag 3
		// stored gives a one-name mDatas.
		String[] tag=tagStr.split(",");
		if(tag!=null&&tag.length>0){
			mDatas=new ArrayList<String>();
			for(int i=0;i<tag.length;i++){
				if(!tag[i].equals("")){
					List<Tag> tipList=FamenApplication.getDaoSession().getTagDao().queryBuilder().where(TagDao.Properties.Tag_id.eq(Long.parseLong(tag[i]))).list();
					if(tipList.size()>0){
						mDatas.add(tipList.get(0).getTag_name());
					}
				}
			}			
		}
		initView();
	}

	private void initView() {
		choose_tag.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_SetLabel, ""));
		haved_choose_tag.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_SelectedLabel, ""));
		can_choose_tag.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_WaitLabel, ""));
		click_add.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_ClickAdd, ""));
		// The counter starts at the selected count. count8 shows at most 4, even when more names
		// were passed in.
		TagNum.setCount(mDatas.size());
		if (mDatas.size() >= 4) {
			count8.setText("4");
		} else {
			count8.setText(mDatas.size() + "");
		}
		tv_change.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_Change, ""));// 换一批

		mStaggeredHomeAdapter = new StaggeredHomeAdapter(this, mDatas);

		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(mStaggeredHomeAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		initEvent();
		initData2();
		// Selected names leave the pool only if every one of them is in it. removeAll then drops
		// each copy of them.
		if (total.containsAll(mDatas)) {
			total.removeAll(mDatas);
		}
		tagSet=new HashSet<String>();
		// Draws 15 distinct names, or every distinct name when total holds fewer (none when it is
		// empty).
		int draw = Math.min(15, new HashSet<String>(total).size());
		// tagSet rejects repeats, so the loop can end only because draw counts distinct names. For
		// example, 20 entries holding 17 distinct names give a draw of 15, and 9 distinct names
		// give 9.
		while (tagSet.size() < draw) {
			Random random = new Random();
			int randomIndex = random.nextInt(total.size());
			tagSet.add(total.get(randomIndex));
		}
		tags = new ArrayList<String>(tagSet);

		mStaggeredHomeAdapter2 = new StaggeredHomeAdapter2(this, tags);

		mRecyclerView2.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView2.setAdapter(mStaggeredHomeAdapter2);
		mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
		initEvent2();

	}

	/**
	 * The cast holds because onPuzzCreate builds mDatas as an ArrayList.
	 */
	public void goback(View view) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Constant.TIP_CHOOSE,
				(ArrayList<String>) mDatas);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	public void updateTag(View view) {
		if(tagSet != null){  
			//如果已定义则清空  
			tagSet.clear();  
        }  
	    else{  
	    //如果未定义定义之  
	    	tagSet = new HashSet<String>();  
	    }
		// Draws a new set of 15 distinct names, or of all when fewer, as in initView.
		int draw = Math.min(15, new HashSet<String>(total).size());
		while (tagSet.size() < draw) {
			Random random = new Random();
			int randomIndex = random.nextInt(total.size());
			tagSet.add(total.get(randomIndex));
		}
		// tags is refilled in place because the lower adapter holds this same list.
		// notifyDataSetChanged then redraws it.
		tags.clear();
		Iterator<String> it = tagSet.iterator();
        while(it.hasNext()) {
        	tags.add(it.next());
        } 
		mStaggeredHomeAdapter2.notifyDataSetChanged();
	}

	private void initEvent2() {
		mStaggeredHomeAdapter2
				.setOnItemClickLitener(new StaggeredHomeAdapter2.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						LogUtil.logI("mdata.size:" + mDatas.size());
						// Once 4 names are selected, taps on the lower grid do nothing. A pick
						// raises both the counter and count8 by one.
						if (mDatas.size() < 4) {
							mDatas.add(tags.get(position));
							mStaggeredHomeAdapter.addData(0);
							mRecyclerView.invalidate();
							count8.setText((TagNum.getCount() + 1) + "");
							TagNum.setCount(TagNum.getCount() + 1);
							// The picked name leaves total before the redraw, so it is not offered
							// again. Each pick therefore shrinks the pool the loop draws from.
							total.remove(tags.get(position));
							
							if(tagSet != null){  
								//如果已定义则清空  
								tagSet.clear();  
					        }  
						    else{  
						    //如果未定义定义之  
						    	tagSet = new HashSet<String>();  
						    }
							int draw = Math.min(15, new HashSet<String>(total).size());
							while (tagSet.size() < draw) {
								Random random = new Random();
								int randomIndex = random.nextInt(total.size());
								tagSet.add(total.get(randomIndex));
							}
							tags.clear();
							Iterator<String> it = tagSet.iterator();
					        while(it.hasNext()) {
					        	tags.add(it.next());
					        } 
							mStaggeredHomeAdapter2.notifyDataSetChanged();
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				});
	}

	/**
	 * Must run before the first draw in initView, because total starts empty and the loop draws
	 * from it.
	 */
	private void initData2() {
		List<Tag> tagList = FamenApplication.getDaoSession().getTagDao()
				.queryBuilder().list();
		for (Tag tag : tagList) {
			total.add(tag.getTag_name());
		}
	}

	private void initEvent() {
		mStaggeredHomeAdapter
				.setOnItemClickLitener(new StaggeredHomeAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						// A removed name does not go back into total, so it is not offered again
						// while this screen stays open. The counter and count8 each drop by one.
						mDatas.remove(position);
						mStaggeredHomeAdapter.notifyDataSetChanged();
						mRecyclerView2.invalidate();
						count8.setText((TagNum.getCount() - 1) + "");
						TagNum.setCount(TagNum.getCount() - 1);
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_staggered, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These menu actions pass 1 to the upper adapter's addData and removeData, and neither
		// updates TagNum or count8.
		switch (item.getItemId()) {
		case R.id.id_action_add:
			mStaggeredHomeAdapter.addData(1);
			break;
		case R.id.id_action_delete:
			mStaggeredHomeAdapter.removeData(1);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
