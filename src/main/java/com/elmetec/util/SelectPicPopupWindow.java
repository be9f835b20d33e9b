/*
 * Builds every popup menu of the app from one class. The three-argument constructor inflates the
 * layout for the kind, routes the listed item ids through bind, and turns kinds 2, 5, 6 and 7 into
 * full-width sheets with the PopupAnimation style; the seven-argument constructor builds the album
 * folder list. Both end in init, which sets the size, focus and closing on an outside touch. The
 * only state is the host Activity and its click listener, kept for the adapter rows and the item
 * clicks.
 */
package com.elmetec.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.ImageBucket;
import com.elmetec.bean.ImageItem;
import com.elmetec.web.util.Web;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import java.util.List;

/**
 * The app's popup menus. The kind picks the content; a click on one of its items goes to the
 * host's listener (the host tells the items apart by view id), and the popup then closes if the
 * host has not closed it already.
 * <ul>
 * <li>0 album folders (ImageChooseActivity, 7-argument constructor): "全部" then each folder;
 * the host's OnItemClickListener gets position 0 for all pictures, n for folder n-1</li>
 * <li>1 friend menu (UserSmsActivity): set_note_text 设置备注, text_permissions 日记权限,
 * text_delete 删除联系人</li>
 * <li>2 photo source (UserInfoActivity): camera 拍照, choose_picture 从相册选择, cancel 取消</li>
 * <li>3 QR card (UserInfoActivity): the user's portrait, name and the QR code of the card page</li>
 * <li>4 chat menu (ChatActivity): faqi 发起群聊, qingkong1 / tqingkong 清空聊天记录</li>
 * <li>5 picture menu (ImageZoomActivity): save 保存到手机, send 发送给朋友, qux 取消</li>
 * <li>6 comment menu (FriendDiaryDetailActivity): send 删除, qux 取消</li>
 * <li>7 clear-group confirm (ChatMessagesActivity): send 清空聊天记录, qux 取消</li>
 * <li>10 bracelet "more" (BraceletFragment): ll_share 分享, ll_manual_test 手动测试心率,
 * ll_bracelet_setting 手环设置</li>
 * </ul>
 */
public class SelectPicPopupWindow extends PopupWindow {
	/** the address encoded in the QR card; the same as the app's other QR codes */
	private static final String CARD_URL = "http://qrcode.example/bcard.html?no=";

	/**
	 * The Activity is also the context for inflating BucketAdapter rows and for ImageDisplayer.
	 */
	private Activity context;
	private View.OnClickListener listener;

	/**
	 * The three-argument form for kinds 1 to 10; listener is the host Activity or Fragment.
	 */
	public SelectPicPopupWindow(Activity context, int type, View.OnClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		// Kinds 1, 4 and 10 keep their content's natural width; kind 3 and the sheets override it
		// below.
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean bottomSheet = false;
		switch (type) {
		case 1:
			view = inflater.inflate(R.layout.item_popup, null);
			bind(view, R.id.set_note_text, R.id.text_permissions, R.id.text_delete);
			break;
		case 2:
			view = inflater.inflate(R.layout.item_headportrait, null);
			bind(view, R.id.camera, R.id.choose_picture, R.id.cancel);
			bottomSheet = true;
			break;
		case 3:
			view = inflater.inflate(R.layout.erweima_poup, null);
			initQrCard(view);
			// Example: on a 1080-pixel-wide screen the QR card is 864 pixels wide.
			width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
			break;
		case 4:
			view = inflater.inflate(R.layout.popup_personal, null);
			bind(view, R.id.faqi, R.id.qingkong1, R.id.tqingkong);
			break;
		case 5:
			view = inflater.inflate(R.layout.itme_long, null);
			bind(view, R.id.save, R.id.send, R.id.qux);
			bottomSheet = true;
			break;
		case 6:
			view = inflater.inflate(R.layout.item_shangchu, null);
			bind(view, R.id.send, R.id.qux);
			bottomSheet = true;
			break;
		case 7:
			view = inflater.inflate(R.layout.qingkong_liaot, null);
			bind(view, R.id.send, R.id.qux);
			bottomSheet = true;
			break;
		case 10:
			view = inflater.inflate(R.layout.bracelet_more_poup_window, null);
			bind(view, R.id.ll_share, R.id.ll_manual_test, R.id.ll_bracelet_setting);
			break;
		default:
			// Any other kind, 0 included, fails at once instead of showing an empty popup.
			throw new IllegalArgumentException("no popup of kind " + type);
		}
		if (bottomSheet) {
			width = ViewGroup.LayoutParams.MATCH_PARENT;
			setAnimationStyle(R.style.PopupAnimation);
		}
		init(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Kind 0, the album folders. bucketList and allImages as ImageChooseActivity reads them;
	 * selected is the row marked as chosen (0 = all pictures); height is the popup's height
	 * (wrap content when not yet known). A row click goes to listener.onItemClick with the row's
	 * position.
	 */
	public SelectPicPopupWindow(Activity context, int type, List<ImageBucket> bucketList,
			List<ImageItem> allImages, int selected, int height,
			AdapterView.OnItemClickListener listener) {
		super(context);
		this.context = context;
		if (type != 0) {
			throw new IllegalArgumentException("no album popup of kind " + type);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.act_image_bucket_choose, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter(bucketList, allImages, selected));
		listView.setOnItemClickListener(listener);
		init(view, ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void init(View view, int width, int height) {
		setContentView(view);
		setWidth(width);
		setHeight(height);
		// Focus is needed for Back to reach the popup rather than the Activity behind it.
		setFocusable(true);
		setOutsideTouchable(true);
		// a plain background lets a touch outside or Back close the popup
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Hands the items' clicks to the host, then closes the popup if it is still open. */
	private void bind(View view, int... ids) {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host sees the click first, so it can read v.getId() and may dismiss the
				// popup itself; isShowing then keeps a second dismiss from running.
				if (listener != null) {
					listener.onClick(v);
				}
				if (isShowing()) {
					dismiss();
				}
			}
		};
		for (int id : ids) {
			// Every id must exist in the inflated layout, or setOnClickListener throws here during
			// construction.
			view.findViewById(id).setOnClickListener(click);
		}
	}

	/** 二维码名片: a tap on the card closes it. */
	private void initQrCard(View view) {
		ImageView head = (ImageView) view.findViewById(R.id.headPortrait);
		TextView name = (TextView) view.findViewById(R.id.nickname);
		ImageView qr = (ImageView) view.findViewById(R.id.mine_erwiema);
		// Without a portrait or an image loader the bundled default picture is shown.
		if (Web.getPortrait() != null && LetterApplication.imageLoader != null) {
			LetterApplication.imageLoader.displayImage(Web.getPortrait(), head,
					LetterApplication.options);
		} else {
			head.setImageResource(R.drawable.test_touxiang);
		}
		name.setText(Web.getUserName());
		try {
			// The card encodes CARD_URL followed by the user id, drawn at size 600.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(CARD_URL + Web.getgUserID(), 600);
			qr.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			// An encoding failure leaves the QR view empty while the rest of the card still shows.
			e.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Row 0 is all pictures, row n is bucket n-1. */
	private class BucketAdapter extends BaseAdapter {
		private List<ImageBucket> buckets;
		private List<ImageItem> allImages;
		private int selected;

		BucketAdapter(List<ImageBucket> buckets, List<ImageItem> allImages, int selected) {
			this.buckets = buckets;
			this.allImages = allImages;
			this.selected = selected;
		}

		@Override
		public int getCount() {
			// One extra row for "全部": three buckets give four rows.
			return (buckets == null ? 0 : buckets.size()) + 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 has no item object; the host works from the position alone.
			return position == 0 ? null : buckets.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bucket_list,
						parent, false);
			}
			ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			View selectedTag = convertView.findViewById(R.id.selected_tag);
			List<ImageItem> images;
			int number;
			if (position == 0) {
				images = allImages;
				number = allImages == null ? 0 : allImages.size();
				name.setText("全部");
			} else {
				ImageBucket bucket = buckets.get(position - 1);
				images = bucket.imageList;
				// A bucket without an image list falls back to its stored count.
				number = images == null ? bucket.count : images.size();
				name.setText(bucket.bucketName);
			}
			count.setText("(" + number + ")");
			if (images != null && !images.isEmpty()) {
				// The cover is the row's first picture, which is the newest one for lists built by
				// ImageFetcher.
				ImageItem first = images.get(0);
				ImageDisplayer.getInstance(context).displayBmp(cover, first.thumbnailPath,
						first.sourcePath);
			} else {
				// Passing no paths clears the cover and its tag, so a recycled row does not keep
				// another folder's picture.
				ImageDisplayer.getInstance(context).displayBmp(cover, null, null);
			}
			// INVISIBLE keeps the mark's space, so the names line up on every row.
			selectedTag.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
