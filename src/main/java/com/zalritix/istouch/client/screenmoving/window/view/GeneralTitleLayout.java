/*
 * A title bar that inflates its own child layout and sends clicks on the back, collect, recently
 * and search images to a GeneralTitleCallback. XML attributes set the title text and say which
 * buttons, focus images and focus backgrounds start shown. Until setCallback is called, every
 * click is ignored. The public visibility setters switch single images between VISIBLE and GONE at
 * runtime.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.sc.R;

@SuppressLint("NewApi")
public class GeneralTitleLayout extends LinearLayout {
	private ImageView imageBack, collectImage, recentlyImage, searchImage,
			recentlyImage_focus, collectImage_focus, recentlyImage_focus_bg,
			collectImage_focus_bg;
	private TextView textView;
	/**
	 * Read on every click rather than captured, so a callback set or replaced later still takes
	 * effect. Null makes every click a no-op.
	 */
	GeneralTitleCallback callback;

	public GeneralTitleLayout(Context context) {
		super(context);
		// This constructor has no attribute set, so init must handle attrs being null.
		init(context, null);
	}

	public GeneralTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public GeneralTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this layout. Every
		// findViewById below depends on those ids being in that layout, or the setOnClickListener
		// calls throw NullPointerException.
		mInflater.inflate(R.layout.activity_general_title, this);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View point) {
				if (callback != null) {
					callback.imageBackInterface();
				}

			}
		});
		textView = (TextView) findViewById(R.id.textView);
		collectImage_focus = (ImageView) findViewById(R.id.collectImage_focus);
		collectImage_focus_bg = (ImageView) findViewById(R.id.collectImage_focus_bg);
		recentlyImage_focus = (ImageView) findViewById(R.id.recentlyImage_focus);
		recentlyImage_focus_bg = (ImageView) findViewById(R.id.recentlyImage_focus_bg);
		collectImage = (ImageView) findViewById(R.id.collectImage);
		collectImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.collectImageInterface();
				}
			}
		});
		recentlyImage = (ImageView) findViewById(R.id.recentlyImage);
		recentlyImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.recentlyImageInterface();
				}
			}
		});
		searchImage = (ImageView) findViewById(R.id.searchImage);
		searchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.searchImageInterface();
				}
			}
		});
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.GeneralTitleLayout);
		// These indexes follow the order of the GeneralTitleLayout styleable array: 0 is the
		// title, 1 collect, 2 collect focus and background, 3 recently, 4 recently focus and
		// background, 5 search. Reordering the declared attributes changes what each index reads.
		// A flag that is absent defaults to false, which means GONE.
		String textStr = typedArray.getString(0);
		if (textStr != null) {
			textView.setText(textStr);
		}
		Boolean fistBtn = typedArray.getBoolean(1, false);
		Boolean fistBtnBg = typedArray.getBoolean(2, false);
		Boolean secondBtn = typedArray.getBoolean(3, false);
		Boolean secondBtnBg = typedArray.getBoolean(4, false);
		Boolean thirdBtn = typedArray.getBoolean(5, false);
		setCollectImageVisibility(fistBtn);
		setCollectImage_focusBgVisibiliy(fistBtnBg);
		// One flag drives both the collect focus image and its background, so the two always start
		// with the same visibility. The same holds for the recently pair below.
		setCollectImagefocusVisibility(fistBtnBg);
		setRecentlyImageVisibility(secondBtn);
		setRecentlyImagefocusBgVisibiliy(secondBtnBg);
		setRecentlyImagefocusVisibility(secondBtnBg);
		setSearchImageVisibility(thirdBtn);
		// The typed array is returned to the system here, so all reads must come before this line.
		typedArray.recycle();

	}

	/**
	 * Replaces any earlier callback. Passing null turns every click off again.
	 */
	public void setCallback(GeneralTitleCallback callback) {
		this.callback = callback;
	}

	/**
	 * 如果参数为true就显示，否则就不显示CollectImage
	 */
	public void setCollectImageVisibility(Boolean visibility) {
		// The Boolean is unboxed here, so passing null throws NullPointerException. The calls in
		// init pass autoboxed primitives, so they never pass null.
		if (!visibility) {
			collectImage.setVisibility(View.GONE);
		} else {
			collectImage.setVisibility(View.VISIBLE);
		}
	}

	public void setCollectImagefocusVisibility(Boolean visibility) {
		if (!visibility) {
			collectImage_focus.setVisibility(View.GONE);
		} else {
			collectImage_focus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 如果参数为true就显示，否则就不显示RecentlyImage
	 */
	public void setRecentlyImageVisibility(Boolean visibility) {
		if (!visibility) {
			recentlyImage.setVisibility(View.GONE);
		} else {
			recentlyImage.setVisibility(View.VISIBLE);
		}
	}

	public void setRecentlyImagefocusVisibility(Boolean visibility) {
		if (!visibility) {
			recentlyImage_focus.setVisibility(View.GONE);
		} else {
			recentlyImage_focus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 如果参数为true就显示，否则就不显示SearchImage
	 */
	public void setSearchImageVisibility(Boolean visibility) {
		if (!visibility) {
			searchImage.setVisibility(View.GONE);
		} else {
			searchImage.setVisibility(View.VISIBLE);
		}
	}

	public void setRecentlyImagefocusBgVisibiliy(Boolean visibility) {
		if (!visibility) {
			recentlyImage_focus_bg.setVisibility(View.GONE);
		} else {
			recentlyImage_focus_bg.setVisibility(View.VISIBLE);
		}
	}

	public void setCollectImage_focusBgVisibiliy(Boolean visibility) {
		if (!visibility) {
			collectImage_focus_bg.setVisibility(View.GONE);
		} else {
			collectImage_focus_bg.setVisibility(View.VISIBLE);
		}
	}
}
