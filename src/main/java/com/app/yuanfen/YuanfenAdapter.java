/*
 * List adapter that shows users in rows of three, one UserGroupUIB per row, drawn from the groups
 * YuanfenPresenter builds. Row heights are computed once from the screen width, and each group's
 * type picks one of three layouts, two of them tall. Each avatar opens that user's profile through
 * the presenter, and each heart sends a greeting and turns red and disabled. Pull-down and pull-up
 * requests are passed to the presenter as first-page and next-page loads.
 */
package com.app.yuanfen;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.base.ImageLoader;
import com.app.model.bean.UserGroupUIB;
import com.app.ui.BaseListAdapter;
import com.app.ui.ImageUtils;
import com.yuanfen.res.R;

public class YuanfenAdapter extends BaseListAdapter<UserGroupUIB> implements
		View.OnClickListener {
	
	private YuanfenPresenter presenter = null;
	private ImageLoader imageLoader = null;
	private Context context = null;

	/**
	 * Pixel heights set by computeItemSizes; a tall row spans two normal rows plus a 5dp gap.
	 */
	private int tallItemHeight = 0;
	private int nomalItemHeight = 0;
	private float nomalItemWidth = 0;

	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	private MediaPlayer mediaPlayer = new MediaPlayer();

	public YuanfenAdapter(Context context, YuanfenPresenter presenter,
			ListView listView) {
		super(listView);
		this.context = context;
		this.presenter = presenter;

		imageLoader = new ImageLoader(R.drawable.avatar_default);
		imageLoader.bindScrollListener(listView);
		computeItemSizes();
		inflater = LayoutInflater.from(context);
	}

	private void computeItemSizes() {
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		int smallSpace = (int) dpToPx(context, 5);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		// Example at 1080px width and density 3: 30dp is 90.5px, so width = (1080 - 90.5) / 3 ≈
		// 329.8, normal height = (int)(329.8 × 1.25) = 412, and tall height = 412 × 2 + (int)15.5
		// = 839.
		nomalItemWidth = (dm.widthPixels - dpToPx(context, 30)) / 3;
		
		nomalItemHeight = (int) (nomalItemWidth * 1.25f);
		tallItemHeight = nomalItemHeight * 2 + smallSpace;
	}
	
	/**
	 * 把dp为单位的值转换为px为单位
	 * 
	 * @param context
	 *            上下文对象
	 * @param dpValue
	 *            dp为单位的值
	 * @return px为单位的值
	 */
	private float dpToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds to nearest when the caller casts to int; a caller that keeps the
		// float, as nomalItemWidth does, carries the extra half pixel.
		return dpValue * scale + 0.5f;
	}

	public void reloadData() {
		// With no groups the adapter keeps whatever data it already had.
		if (presenter.getGroups().size() > 0) {
			setData(presenter.getGroups(), presenter.getGroups().size()
					* 2);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The group's type is used directly as the view type, so it has to lie in 0 to 2 to match
		// getViewTypeCount.
		return getItemData(position).getType();
	}

	// 缘分广场
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserGroupUIB item = getItemData(position);
		View view = convertView;
		// A recycled convertView comes from a row of the same view type, so its layout and height
		// already fit; only new rows are inflated and sized.
		if (view == null) {
			holder = new ViewHolder();
			// Types 1 and 2 get the tall height; any other type uses the three-across layout at
			// normal height.
			if (item.getType() == 1) {
				view = inflater.inflate(R.layout.yuanfen_list_item_112, parent,
						false);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = tallItemHeight;
				view.setLayoutParams(lp);
			} else  if (item.getType() == 2) {
				view = inflater.inflate(R.layout.yuanfen_list_item_211, parent,
						false);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = tallItemHeight;
				view.setLayoutParams(lp);
			} else {
				view = inflater.inflate(R.layout.yuanfen_list_item_111, parent,
						false);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = nomalItemHeight;
				view.setLayoutParams(lp);
			}

			holder.ageView1 = view.findViewById(R.id.txt_yuanfen_age_1);
			holder.avatar1 = view.findViewById(R.id.img_yuanfen_avatar_1);
			holder.heart1 = view.findViewById(R.id.img_yuanfen_heart_1);

			holder.ageView2 = view.findViewById(R.id.txt_yuanfen_age_2);
			holder.avatar2 = view.findViewById(R.id.img_yuanfen_avatar_2);
			holder.heart2 = view.findViewById(R.id.img_yuanfen_heart_2);

			holder.ageView3 = view.findViewById(R.id.txt_yuanfen_age_3);
			holder.avatar3 = view.findViewById(R.id.img_yuanfen_avatar_3);
			holder.heart3 = view.findViewById(R.id.img_yuanfen_heart_3);
			
			// Only some layouts have the first and third nickname views, so these lookups may
			// return null and are checked before use.
			View viewSub;
			viewSub = view.findViewById(R.id.txt_yuanfen_nick_name_1);
			if (viewSub != null) {
				holder.nickName1 = (TextView) viewSub;
			}
			viewSub = view.findViewById(R.id.txt_yuanfen_nick_name_3);
			if (viewSub != null) {
				holder.nickName3 =  (TextView) viewSub;
			}
			
			view.setTag(holder);
			// 设置圆环的样式变圆
			ImageUtils.roundImage(holder.avatar1);
			ImageUtils.roundImage(holder.avatar2);
			ImageUtils.roundImage(holder.avatar3);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 头像上的年龄
		if (holder.ageView1 != null)
			holder.ageView1.setText(String.valueOf(item.getThrees()[0].getAge()) + "岁");
		if (holder.ageView2 != null)
			holder.ageView2.setText(String.valueOf(item.getThrees()[1].getAge()) + "岁");
		if (holder.ageView3 != null)
			holder.ageView3.setText(String.valueOf(item.getThrees()[2].getAge()) + "岁");

		// Every slot of getThrees() is read, so each group must hold three users; buildGroups only
		// adds complete triples. The tag holds the big avatar URL, falling back to the small one
		// when big is empty, while the image loaded below is always the small avatar.
		if (!TextUtils.isEmpty(item.getThrees()[0].getBig_avatar())) {
			holder.avatar1.setTag(item.getThrees()[0].getBig_avatar());
		} else {
			holder.avatar1.setTag(item.getThrees()[0].getSmall_avatar());
		}
		if (!TextUtils.isEmpty(item.getThrees()[1].getBig_avatar())) {
			holder.avatar2.setTag(item.getThrees()[1].getBig_avatar());
		} else {
			holder.avatar2.setTag(item.getThrees()[1].getSmall_avatar());
		}
		if (!TextUtils.isEmpty(item.getThrees()[2].getBig_avatar())) {
			holder.avatar3.setTag(item.getThrees()[2].getBig_avatar());
		} else {
			holder.avatar3.setTag(item.getThrees()[2].getSmall_avatar());
		}

		if (holder.nickName1 != null) {
			holder.nickName1.setText(item.getThrees()[0].getNickname());
		}
		if (holder.nickName3 != null) {
			holder.nickName3.setText(item.getThrees()[2].getNickname());
		}

		// Resetting to the default picture first keeps a recycled row from showing the previous
		// user's avatar until the new one loads.
		holder.avatar1.setImageResource(R.drawable.avatar_default);
		holder.avatar2.setImageResource(R.drawable.avatar_default);
		holder.avatar3.setImageResource(R.drawable.avatar_default);
		imageLoader.display(item.getThrees()[0].getSmall_avatar(), holder.avatar1);
		imageLoader.display(item.getThrees()[1].getSmall_avatar(), holder.avatar2);
		imageLoader.display(item.getThrees()[2].getSmall_avatar(), holder.avatar3);

		// Each listener captures this row's item, so it opens the user bound now rather than
		// whoever the recycled view showed before.
		holder.avatar1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAvatarClick(item.getThrees()[0].getUid());
			}
		});

		holder.avatar2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAvatarClick(item.getThrees()[1].getUid());
			}
		});

		holder.avatar3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAvatarClick(item.getThrees()[2].getUid());
			}
		});

		// Hearts share the adapter as listener and carry the uid in their tag, which onClick reads
		// back.
		holder.heart1.setOnClickListener(this);
		holder.heart2.setOnClickListener(this);
		holder.heart3.setOnClickListener(this);

		holder.heart1.setTag(item.getThrees()[0].getUid());
		holder.heart2.setTag(item.getThrees()[1].getUid());
		holder.heart3.setTag(item.getThrees()[2].getUid());

		// Greeted state is asked of the service on every bind, so a heart greeted earlier stays
		// red and disabled after scrolling.
		setGreetState(holder.heart1, presenter.isGreeted(item.getThrees()[0].getUid()));
		setGreetState(holder.heart2, presenter.isGreeted(item.getThrees()[1].getUid()));
		setGreetState(holder.heart3, presenter.isGreeted(item.getThrees()[2].getUid()));

		return view;
	}

	@Override
	public void onClick(final View v) {
		Object obj = v.getTag();
		if ((v.getId() == R.id.img_yuanfen_heart_1)
				|| (v.getId() == R.id.img_yuanfen_heart_2)
				|| (v.getId() == R.id.img_yuanfen_heart_3)) {//这三个分别是用来表他们示对yuanfen的喜欢与否
			// The heart is marked greeted at once, before the greeting's response arrives;
			// presenter.greet keeps the ImageView so the error path can receive it.
			String uid = obj.toString();
			ImageView imgGreet = (ImageView) v;
			presenter.greet(uid, imgGreet);
			setGreetState(imgGreet, true);
		} else if ((v.getId() == R.id.img_yuanfen_avatar_1)
				|| (v.getId() == R.id.img_yuanfen_avatar_2)//用户三个头像
				|| (v.getId() == R.id.img_yuanfen_avatar_3)) {
			presenter.onAvatarClick(obj.toString());
		}
	}

	private class ViewHolder {
		TextView ageView1;
		ImageView avatar1;
		ImageView heart1;

		TextView ageView2;
		ImageView avatar2;
		ImageView heart2;

		TextView ageView3;
		ImageView avatar3;
		ImageView heart3;
		
		TextView nickName1;
		TextView nickName3;
		
	}

	/**
	 * Greeted hearts are disabled so they cannot send a second greeting; ungreeted ones are
	 * re-enabled, which matters when a view is recycled.
	 */
	private void setGreetState(ImageView image, boolean isgreet) {

		if (isgreet) {
			image.setImageResource(R.drawable.heart_red);
			image.setEnabled(false);
		} else {
			image.setImageResource(R.drawable.heart_gry);
			image.setEnabled(true);
		}
	}

	@Override
	protected void onRefreshRequested() {
		// Pull-down reloads from the first page; the pull-up hook below asks for the next page.
		presenter.loadFirstPage();
	}

	@Override
	protected void onLoadMoreRequested() {
		presenter.loadNextPage();
	}

}
