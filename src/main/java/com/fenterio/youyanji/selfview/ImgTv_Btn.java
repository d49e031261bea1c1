/*
 * Compound button that inflates an image-and-text layout into itself and fills the child ImageView
 * and TextView from the btn_image, btn_text and btn_textsize attributes. Touches stop at this
 * layout, so the listener given to setOnClick is the one that fires.
 */
package com.fenterio.youyanji.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.youyanji.R;

// 自定义组件
public class ImgTv_Btn extends RelativeLayout {

	private ImageView iv;
	private TextView tv;

	private Drawable src;

	private String text;
	private int textsize;
	private static boolean tag;

	public ImgTv_Btn(Context context) {
		this(context, null);
	}

	public ImgTv_Btn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImgTv_Btn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated views to this layout, so the lookups
		// below search its new children.
		View view = inflater.inflate(R.layout.linear_combine, this);
		iv = view.findViewById(R.id.iv_btn_conbine);
		tv = view.findViewById(R.id.tv_btn_conbine);

		// ---获取自定义属性值
		TypedArray tv_typearr = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ImgTv_Btn, defStyle, 0);
		// Only attributes that are actually set are visited, so a missing one leaves its field at
		// null or 0.
		int indexCount = tv_typearr.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int index = tv_typearr.getIndex(i);
			switch (index) {
			// btn_textcolor has no case and is skipped.
			case R.styleable.ImgTv_Btn_btn_image:
				src = tv_typearr.getDrawable(index);
				break;
			case R.styleable.ImgTv_Btn_btn_text:
				text = tv_typearr.getString(index);
				break;
			case R.styleable.ImgTv_Btn_btn_textsize:
				// The size is read in pixels (e.g. 14sp at a scale of 2 gives 28), which is why it
				// is later applied with COMPLEX_UNIT_PX.
				textsize = tv_typearr.getDimensionPixelSize(index, 7);
				break;

			default:
				break;
			}
		}
		// The values are copied into fields first, because a recycled TypedArray must not be read
		// again.
		tv_typearr.recycle();
		//--初始化控件属性
		setImageDrawable(src);
		setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setImageDrawable(Drawable drawable) {
		iv.setImageDrawable(drawable);
	}

	public void setText(String text) {
		tv.setText(text);
	}

	/**
	 * The listener goes on the layout itself, since the children never receive touches.
	 */
	public void setOnClick(OnClickListener listener) {
		this.setClickable(true);
		this.setOnClickListener(listener);
	}

	// 拦截所有触摸事件，子控件不再接收
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

}
