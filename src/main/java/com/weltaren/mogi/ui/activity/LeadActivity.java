/*
 * Shows a five-page welcome guide in a ViewPager, each page holding a headline, a picture and a
 * button, with a row of dots marking the current page. onPuzzCreate fetches the two shared
 * animations, then initData inflates the pages and stores their widgets in fields, then initView
 * builds the dots and a page listener, and last the adapter is attached. Each time a page is
 * selected, the listener hides every picture and button, slides in that page's headline and, when
 * that ends, scales in its picture. On the last page the button follows, and its click opens the
 * login screen.
 */
package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.mogi.R;
import com.weltaren.mogi.utils.AnimationUtil;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.weltaren.mogi.wxapi.LoginActivity;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.activity_lead)
public class LeadActivity extends PuzzActivity {
	@FindView(id = R.id.viewpager)
	private ViewPager viewPager;
	@FindView(id = R.id.ll_point)
	private LinearLayout ll_point;
	/**
	 * Inflated page views in display order, built once in initData and reused by the adapter,
	 * whose page count is this list's size.
	 */
	private List<View> viewList;
	/**
	 * One dot per page, at the same index as its page in viewList, so onPageSelected can use the
	 * page position directly as an index.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public void onPuzzCreate(Bundle savedInstanceState) {
		// The animations must exist before initData runs, since initData starts page 1's headline
		// animation and sets a listener on it.
		scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
		transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
		// initData must run before the adapter is set, because getCount reads viewList. It must
		// also run before any page is selected, because the listener reads the slide fields it
		// fills.
		initData();
		initView();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initView() {
		viewPager.setOffscreenPageLimit(0);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		// 循环加5个点，设置setOnPageChange监听
		for (int i = 0; i < 5; i++) {
			ImageView pointView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, not dp; this spaces each dot from the one before it.
			lp.setMargins(15, 0, 0, 0);
			pointView.setLayoutParams(lp);
			// Page 1 is shown first, so its dot starts large.
			if (i == 0) {
				pointView.setImageResource(R.mipmap.sliderpage_bigdot);
			} else {
				pointView.setImageResource(R.mipmap.sliderpage_smalldot);
			}
			// Dots are added in order, so child i of ll_point is imageViews.get(i).
			ll_point.addView(pointView);
			imageViews.add(pointView);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 切换引导动画动画在此
				for (int i = 0; i < imageViews.size(); i++) {
					if (i == position) {
						imageViews.get(i).setImageResource(R.mipmap.sliderpage_bigdot);
					} else {
						imageViews.get(i).setImageResource(R.mipmap.sliderpage_smalldot);
					}
					ll_point.invalidate();
					
					LogUtil.logI("滚动监听循环次数" + position);

				}
				// Every page is reset to a hidden picture and button so that revisiting a page
				// replays its entry. The page views are kept and re-added, so without this reset a
				// picture would stay visible.
				slide_btn1.setVisibility(View.GONE);
				slide_btn2.setVisibility(View.GONE);
				slide_btn3.setVisibility(View.INVISIBLE);
				slide_btn4.setVisibility(View.INVISIBLE);
				slide_btn5.setVisibility(View.INVISIBLE);
				slide_image1.setVisibility(View.INVISIBLE);
				slide_image2.setVisibility(View.INVISIBLE);
				slide_image3.setVisibility(View.INVISIBLE);
				slide_image4.setVisibility(View.INVISIBLE);
				slide_image5.setVisibility(View.INVISIBLE);

				// Positions outside 0 to 4 fall to default and leave everything hidden.
				switch (position) {
				case 0:
					// The end callbacks read these shared fields when they fire, not when they are
					// set. A swipe before the headline ends can therefore make them use a later
					// page's animation.
					scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
					transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
					slide_text1.startAnimation(transLateAlphaAnim);
					// The listener is set just after the start call, but the animation runs on
					// later frames, so its end still reaches this listener.
					transLateAlphaAnim
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The picture is shown only once the headline animation has
									// ended.
									slide_image1.setVisibility(View.VISIBLE);
									slide_image1.startAnimation(scaleAphaAnim);
								}
							});
					break;

				case 1:
					scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
					transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
					slide_text2.startAnimation(transLateAlphaAnim);
					transLateAlphaAnim
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									slide_image2.setVisibility(View.VISIBLE);
									slide_image2.startAnimation(scaleAphaAnim);
								}
							});
					break;
				case 2:
					scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
					transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
					slide_text3.startAnimation(transLateAlphaAnim);
					transLateAlphaAnim
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									slide_image3.setVisibility(View.VISIBLE);
									slide_image3.setAnimation(scaleAphaAnim);
									// A second listener on the scale animation runs once the
									// picture has finished scaling in.
									scaleAphaAnim
											.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													scaleAphaAnim = AnimationUtil
															.getScaleAphaAnim();
													// The button of page 3 stays hidden, as does the
													// button of page 4 below; only page 5 reveals its
													// button.
													slide_btn3
															.setVisibility(View.INVISIBLE);
												}
											});
								}
							});
					break;
				case 3:
					scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
					transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
					slide_text4.startAnimation(transLateAlphaAnim);
					transLateAlphaAnim
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									slide_image4.setVisibility(View.VISIBLE);
									slide_image4.setAnimation(scaleAphaAnim);
									scaleAphaAnim
											.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {

												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													scaleAphaAnim = AnimationUtil
															.getScaleAphaAnim();
													slide_btn4
															.setVisibility(View.INVISIBLE);
												}
											});
								}
							});
					break;
				case 4:
					scaleAphaAnim = AnimationUtil.getScaleAphaAnim();
					transLateAlphaAnim = AnimationUtil.getTransLateAlphaAnim();
					slide_text5.startAnimation(transLateAlphaAnim);
					transLateAlphaAnim
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									slide_image5.setVisibility(View.VISIBLE);
									slide_image5.setAnimation(scaleAphaAnim);
									scaleAphaAnim
											.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													scaleAphaAnim = AnimationUtil
															.getScaleAphaAnim();
													// The last page shows its button only after its
													// picture has scaled in. The button's click handler,
													// set in initData, leaves the guide.
													slide_btn5.setVisibility(View.VISIBLE);
													slide_btn5
															.startAnimation(scaleAphaAnim);

												}
											});
								}
							});
					break;
				default:
					break;
				}

			}

			// Scroll progress and scroll state are not used; only the final page selection drives
			// the dots and the animations.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Filled by initData, one per page; suffixes 1 to 5 match pager positions 0 to 4.
	 */
	private TextView slide_text1, slide_text2, slide_text3, slide_text4, slide_text5;

	private TextView slide_btn1, slide_btn2, slide_btn3, slide_btn4,
			slide_btn5;

	private ImageView slide_image1, slide_image2, slide_image3, slide_image4,
			slide_image5;

	/**
	 * Shared by every page, and replaced each time a page is selected.
	 */
	private Animation scaleAphaAnim, transLateAlphaAnim;

	/**
	 * Inflates the same slide_item layout five times. For each page it sets the headline and
	 * picture, hides the picture and button, and appends the view to viewList in page order.
	 */
	private void initData() {
		// 初始化数据
		List<Drawable> imageList = new ArrayList<Drawable>();
		// The index in this list picks the page's picture: get(0) goes to page 1, get(4) to page
		// 5.
		imageList.add(CommonUtil.getDrawable(R.mipmap.welcome_page1));
		imageList.add(CommonUtil.getDrawable(R.mipmap.welcome_page2));
		imageList.add(CommonUtil.getDrawable(R.mipmap.welcome_page3));
		imageList.add(CommonUtil.getDrawable(R.mipmap.welcome_page4));
		imageList.add(CommonUtil.getDrawable(R.mipmap.welcome_page5));
		viewList = new ArrayList<View>();

		View view1 = View.inflate(this, R.layout.slide_item, null);
		slide_text1 = (TextView) view1.findViewById(R.id.slide_first_text);
		slide_image1 = (ImageView) view1.findViewById(R.id.slide_image);
		slide_btn1 = (TextView) view1.findViewById(R.id.slide_btn);
		// Html.fromHtml turns the font tags into coloured spans and the br tags into line breaks.
		slide_text1.setText(Html
				.fromHtml("随时随地<font color=\"#cc7130\">记录功课</font><br/>多项功课<font color=\"#cc7130\">排序管理</font>"));
		slide_btn1.setVisibility(View.GONE);
		slide_image1.setVisibility(View.INVISIBLE);
		slide_image1.setBackgroundDrawable(imageList.get(0));
		// Page 1 is visible first, so its entry animation starts here; the other pages start
		// theirs from onPageSelected.
		slide_text1.startAnimation(transLateAlphaAnim);
		transLateAlphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				slide_image1.setVisibility(View.VISIBLE);
				slide_image1.startAnimation(scaleAphaAnim);
			}
		});
		viewList.add(view1);
		View view2 = View.inflate(this, R.layout.slide_item, null);
		slide_text2 = (TextView) view2.findViewById(R.id.slide_first_text);
		slide_image2 = (ImageView) view2.findViewById(R.id.slide_image);
		slide_btn2 = (TextView) view2.findViewById(R.id.slide_btn);
		slide_text2
				.setText(Html
						.fromHtml("自定<font color=\"#cc7130\">回向文<br/></font>佛法众生同享"));
		slide_btn2.setVisibility(View.GONE);
		slide_image2.setVisibility(View.INVISIBLE);
		slide_image2.setBackgroundDrawable(imageList.get(1));
		viewList.add(view2);
		View view3 = View.inflate(this, R.layout.slide_item, null);
		slide_text3 = (TextView) view3.findViewById(R.id.slide_first_text);
		slide_image3 = (ImageView) view3.findViewById(R.id.slide_image);
		slide_btn3 = (TextView) view3.findViewById(R.id.slide_btn);
		slide_text3
				.setText(Html
						.fromHtml("设置<font color=\"#cc7130\">隐私，回向，目标<br/></font>自动统计功课进程"));
		slide_btn3.setVisibility(View.GONE);
		slide_image3.setVisibility(View.INVISIBLE);
		slide_image3.setBackgroundDrawable(imageList.get(2));
		viewList.add(view3);

		View view4 = View.inflate(this, R.layout.slide_item, null);
		slide_text4 = (TextView) view4.findViewById(R.id.slide_first_text);
		slide_image4 = (ImageView) view4.findViewById(R.id.slide_image);
		slide_btn4 = (TextView) view4.findViewById(R.id.slide_btn);
		slide_text4
				.setText(Html
						.fromHtml("关注<font color=\"#cc7130\">好友</font>修行动态<br/>同修自动<font color=\"#cc7130\">统计排名</font>"));
		slide_image4.setVisibility(View.INVISIBLE);
		// Pages 4 and 5 hide the button with INVISIBLE, which keeps its space in the layout, while
		// pages 1 to 3 use GONE, which removes it.
		slide_btn4.setVisibility(View.INVISIBLE);
		slide_image4.setBackgroundDrawable(imageList.get(3));
		viewList.add(view4);
		View view5 = View.inflate(this, R.layout.slide_item, null);
		slide_text5 = (TextView) view5.findViewById(R.id.slide_first_text);
		slide_image5 = (ImageView) view5.findViewById(R.id.slide_image);
		slide_btn5 = (TextView) view5.findViewById(R.id.slide_btn);
		slide_text5
				.setText(Html
						.fromHtml("触屏快捷<font color=\"#cc7130\">计数器<br/></font>自动关联功课簿"));
		slide_image5.setVisibility(View.INVISIBLE);
		slide_btn5.setVisibility(View.INVISIBLE);
		slide_image5.setBackgroundDrawable(imageList.get(4));
		viewList.add(view5);
		// Only the button of page 5 gets a click handler.
		slide_btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeadActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so pressing Back on the login
				// screen does not return here.
				finish();
			}
		});
	}

	/**
	 * Serves the prebuilt views from viewList, using each page's view as its own key.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Comparing by identity works because instantiateItem returns the view itself as the
			// key.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view by position rather than by the passed object; both refer to the
			// same view, since instantiateItem returned it.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is re-added on each revisit, so the slide fields keep pointing
			// at the views on screen.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};

	/**
	 * Opens SplashActivity and finishes the caller. The context must be an Activity, or the cast
	 * below throws ClassCastException.
	 */
	private void gotoSplashActivity(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

}
