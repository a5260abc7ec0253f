/*
 * Shows the user's notifications page by page, fetched through FMDataManager.pm with a page
 * number. initData loads the first page once and chooses between the list and the empty
 * placeholder. The pull-to-refresh listener set up in initView then either reloads page 1 from the
 * header or appends the next page from the footer. All three paths share pmDtoList, the adapter
 * and currentPage, which names the next page to fetch.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.PmDto;
import com.weltaren.mogi.ui.adapter.MyNotifyAdapter;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id=R.layout.mynotify_avtivity)
public class MyNotifyActivity extends PuzzActivity {
	private MyNotifyActivity context;
	@FindView(id=R.id.my_notify_default)
	private LinearLayout my_notify_default;
	@FindView(id=R.id.my_notify_listview)
	private PullToRefreshListView my_notify_listview;
	/**
	 * Backing list handed to the adapter. Refreshes change it in place with clear and addAll, so
	 * notifyDataSetChanged sees the change; swapping in a new list instance would leave the
	 * adapter showing the old one.
	 */
	private List<PmDto> pmDtoList ;
	private MyNotifyAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and becomes 2 after the first non-empty load or after
	 * any header refresh.
	 */
	private int currentPage = 1;
	@FindView(id=R.id.notify_title)
	private TextView notify_title;
	@FindView(id=R.id.my_notify_back,click="goback")
	private ImageView my_notify_back;
	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		initView();
		initData();
	}
	private void initData() {
		pmDtoList = new ArrayList<PmDto>();
		// A non-empty first page creates the adapter and moves currentPage from 1 to 2. An empty
		// page keeps currentPage at 1 and shows the placeholder instead of the list.
		FMDataManager.instance(context).pm(currentPage, new PuzzDataCallback<List<PmDto>>() {
			@Override
			public void onSuccess(List<PmDto> data) {
				if(data.size()>0){
					pmDtoList.addAll(data);
					adapter = new MyNotifyAdapter(context, pmDtoList);
					my_notify_listview.setAdapter(adapter);
					my_notify_default.setVisibility(View.GONE);
					my_notify_listview.setVisibility(View.VISIBLE);
					currentPage++;
				}else{
					my_notify_default.setVisibility(View.VISIBLE);
					my_notify_listview.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String message, Object extra) {
				
			}
		});
	}
	private void initView() {
		notify_title = (TextView) findViewById(R.id.notify_title);
		notify_title.setText(FamenApplication.getPref(Constant.FMLANG_Noti, ""));
		my_notify_default = (LinearLayout) findViewById(R.id.my_notify_default);
		my_notify_listview = (PullToRefreshListView) findViewById(R.id.my_notify_listview);
		// BOTH lets the user pull from the header and from the footer, and the listener tells the
		// two apart with isShownHeader and isShownFooter.
		my_notify_listview.setMode(PullToRefreshBase.Mode.BOTH);
		my_notify_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.isShownHeader()){
					FMDataManager.instance(context).pm(1, new PuzzDataCallback<List<PmDto>>() {
						@Override
						public void onSuccess(List<PmDto> data) {
							// A header refresh replaces the contents rather than appending. The
							// adapter may still be null here if the first load came back empty,
							// hence the branch below.
							pmDtoList.clear();
							pmDtoList.addAll(data);
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}else{
								adapter = new MyNotifyAdapter(context, pmDtoList);
								my_notify_listview.setAdapter(adapter);
							}
							currentPage =2;
							// Resetting the state hides the refresh indicator. It is also done on
							// failure so the view does not stay in the refreshing state.
							my_notify_listview.setState(PullToRefreshBase.State.RESET);
						}
						
						@Override
						public void onFailure(String message, Object extra) {
							my_notify_listview.setState(PullToRefreshBase.State.RESET);
						}
					});
				}if(refreshView.isShownFooter()){
					FMDataManager.instance(context).pm(currentPage, new PuzzDataCallback<List<PmDto>>() {
						@Override
						public void onSuccess(List<PmDto> data) {
							// Footer results are appended after what is shown. For example, with
							// pages 1 and 2 loaded, currentPage is 3, so this fetches page 3 and
							// leaves currentPage at 4.
							pmDtoList.addAll(data);
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}else{
								adapter = new MyNotifyAdapter(context, pmDtoList);
								my_notify_listview.setAdapter(adapter);
							}
							currentPage++;
							my_notify_listview.setState(PullToRefreshBase.State.RESET);
						}
						
						@Override
						public void onFailure(String message, Object extra) {
							my_notify_listview.setState(PullToRefreshBase.State.RESET);
						}
					});
				}
			}
		});
	}
	public void goback(View v){
		this.finish();
	}

}
