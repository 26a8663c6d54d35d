/*
 * Draws a sort bar with four choices (default, comment, price, sales), marks the active one in the
 * accent color and reports each choice to an optional OnPickerListener. Every constructor calls
 * initView, which inflates the layout into this view and binds the ButterKnife fields. Price is
 * the only choice with a direction: repeated taps switch between descending and ascending, while
 * any other choice clears it. getSelectPriceDown exposes that direction to callers.
 */
package com.bratelio.user.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratelio.user.R;

public class FilterBarLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private OnPickerListener listener;
    /**
     * Three states: null when price is not the active sort, true for descending (down arrow dark),
     * false for ascending (up arrow dark).
     */
    private Boolean selectPriceDown;
    @BindView(R.id.tvDefault)
    TextView tvDefault;
    @BindView(R.id.tvComment)
    TextView tvComment;
    @BindView(R.id.ivPriceDown)
    ImageView ivPriceDown;
    @BindView(R.id.ivPriceUp)
    ImageView ivPriceUp;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvSales)
    TextView tvSales;

    public FilterBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public FilterBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.custom_filter_bar_layout, this, true);
        // Binding must come after the inflate, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Returns null unless price is the active choice.
     */
    public Boolean getSelectPriceDown() {
        return selectPriceDown;
    }

    @Override
    @OnClick({R.id.tvDefault, R.id.tvComment, R.id.btPrice, R.id.tvSales})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDefault:
                resetDefault();
                break;
            case R.id.tvComment:
                // Choosing another sort resets the price direction, so the next price tap starts
                // from descending again.
                selectPriceDown = null;
                tvDefault.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.color_C50E0E));
                tvSales.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                ivPriceDown.setImageResource(R.mipmap.ic_down_gray);
                ivPriceUp.setImageResource(R.mipmap.ic_up_gray);
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                if (listener != null) {
                    listener.onPickComment();
                }
                break;
            case R.id.btPrice:
                // On the first tap null becomes false and the flip below makes it true, so a fresh
                // price sort starts descending; later taps go false, true, false and so on.
                if (selectPriceDown == null) {
                    selectPriceDown = false;
                }
                selectPriceDown = !selectPriceDown;
                // Exactly one arrow is dark: down for descending, up for ascending.
                ivPriceDown.setImageResource(selectPriceDown ? R.mipmap.ic_down_black : R.mipmap.ic_down_gray);
                ivPriceUp.setImageResource(selectPriceDown ? R.mipmap.ic_up_gray : R.mipmap.ic_up_black);
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_C50E0E));
                tvDefault.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                tvSales.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                if (listener != null) {
                    listener.onPickPriceDesc(selectPriceDown);
                }
                break;
            case R.id.tvSales:
                selectPriceDown = null;
                tvDefault.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                tvSales.setTextColor(ContextCompat.getColor(mContext, R.color.color_C50E0E));
                ivPriceDown.setImageResource(R.mipmap.ic_down_gray);
                ivPriceUp.setImageResource(R.mipmap.ic_up_gray);
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                if (listener != null) {
                    listener.onPickSales();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public so callers can return the bar to its first state; it also fires onPickDefault, so the
     * listener hears it as a tap on default.
     */
    public void resetDefault() {
        selectPriceDown = null;
        tvDefault.setTextColor(ContextCompat.getColor(mContext, R.color.color_C50E0E));
        tvSales.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        ivPriceDown.setImageResource(R.mipmap.ic_down_gray);
        ivPriceUp.setImageResource(R.mipmap.ic_up_gray);
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        if (listener != null) {
            listener.onPickDefault();
        }
    }

    /**
     * A null listener is allowed, because every branch checks for it before calling.
     */
    public void setOnPickerListener(OnPickerListener listener) {
        this.listener = listener;
    }

    public interface OnPickerListener {
        void onPickDefault();

        void onPickSales();

        void onPickComment();

        /**
         * isDesc is the new selectPriceDown value, where true means descending.
         */
        void onPickPriceDesc(boolean isDesc);
    }
}
