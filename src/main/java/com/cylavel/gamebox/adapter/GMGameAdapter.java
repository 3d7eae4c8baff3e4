/*
 * Binds a list of GmGameResult.ListsBean games to RecyclerView rows, each showing an image, a
 * name, an optional discount, up to six labels taken from getFuli and one button caption shared by
 * every row. When type is 0, a footer row follows the data, and it switches to the end-of-list
 * text once the last loaded game's id matches the lastid carried by the first game. getItemCount,
 * getItemViewType and onCreateViewHolder agree on where that footer sits, and onBindViewHolder
 * then fills whichever holder was made. Taps on a row or on its button go to two optional
 * listeners, which only take effect if they are set before rows are bound.
 */
package com.cylavel.gamebox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylavel.gamebox.R;
import com.cylavel.gamebox.domain.GmGameResult;
import com.cylavel.gamebox.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class GMGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller can change this list in place and then notify
     * the adapter.
     */
    private List<GmGameResult.ListsBean> mAllSearchResultData;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemButtonClickListener mOnItemButtonClickListener;
    /**
     * Caption put on every row's button; there is one value for the whole adapter.
     */
    private String buttonText;
    /**
     * 0 turns the footer row on; any other value lists only the games.
     */
    private int type;
    public interface OnItemClickListener {
        void onItemClick(View view, int position, GmGameResult.ListsBean allSearchResultData);
    }
    /**
     * Same signature as OnItemClickListener, but it is fed only by taps on the row's button area.
     */
    public interface OnItemButtonClickListener {
        void onItemClick(View view, int position, GmGameResult.ListsBean allSearchResultData);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    public void setOnItemButtonClickListener(OnItemButtonClickListener mOnItemButtonClickListener) {
        this.mOnItemButtonClickListener = mOnItemButtonClickListener;
    }
    public GMGameAdapter(Context context, List<GmGameResult.ListsBean> mAllSearchResultData, int type,String buttonText) {
        this.context = context;
        this.mAllSearchResultData = mAllSearchResultData;
        this.type = type;
        this.buttonText=buttonText;
    }

    @Override
    public int getItemCount() {
        // In footer mode there is one extra row after the data, e.g. 10 games give 11 rows with
        // the footer at position 10. An empty list gives 0 rows, so the footer never shows on its
        // own.
        if (type == 0) {
            return mAllSearchResultData.size() == 0 ? 0 : mAllSearchResultData.size() + 1;
        } else {
            return mAllSearchResultData.size() == 0 ? 0 : mAllSearchResultData.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position, and only when type is 0, is the footer; for any other type
        // every position is a game row.
        if (position + 1 == getItemCount() && type == 0) {
            //最后一个item设置为FooterView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        if (viewType == TYPE_ITEM) {
            // Inflated with no parent, so the root's layout params are replaced here to fill the
            // width and wrap the height.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.game_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER && type == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
        // Not reached: each view type that getItemViewType returns is handled above.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, which keeps RecyclerView from moving it into its
        // pool for use at another position.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            // A white background is set behind the image only when a picture address exists;
            // setImageURI receives the address either way.
            if (mAllSearchResultData.get(position).getPic1() != null) {
                ((ItemViewHolder) holder).gameImage.setBackground(ContextCompat.getDrawable(context, R.color.common_white));
            }
            ((ItemViewHolder) holder).gameImage.setImageURI(mAllSearchResultData.get(position).getPic1());
            ((ItemViewHolder) holder).gameName.setText(mAllSearchResultData.get(position).getGamename());
            ((ItemViewHolder) holder).buttonText.setText(buttonText);
            // The discount text is shown only when present; otherwise the view is set to GONE and
            // takes no space.
            if (mAllSearchResultData.get(position).getBox_discount() != null) {
                ((ItemViewHolder) holder).discount.setText(mAllSearchResultData.get(position).getBox_discount());
                ((ItemViewHolder) holder).discount.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).discount.setVisibility(View.GONE);
            }
            // A listener is attached only if it was set before this bind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The game passed is the one at the position captured when binding, while
                        // the position argument is the holder's layout position at tap time.
                        mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), mAllSearchResultData.get(position));
                    }
                });
            }
            if (mOnItemButtonClickListener != null) {
                ((ItemViewHolder) holder).button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemButtonClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), mAllSearchResultData.get(position));
                    }
                });
            }
            // Each getFuli string fills the next label, in the order label1 to label6, and makes
            // it visible, e.g. three strings fill labels 1 to 3. Labels past the list's size are
            // not touched here.
            List<String> fuli = mAllSearchResultData.get(position).getFuli();
            List<RoundTextView> views=((ItemViewHolder) holder).views;
            int count = 0;
            if(fuli!=null){
                for (String text:fuli){

                    views.get(count).setText(text);
                    views.get(count).setVisibility(View.VISIBLE);
                    count++;
                }
            }
        }

        // For the footer, position - 1 is the last loaded game, e.g. a footer at 10 reads game 9.
        if (holder instanceof FooterViewHolder && type == 0) {
            if (mAllSearchResultData.size() != 0) {
                String lastid = mAllSearchResultData.get(0).getLastid();
                String currentid = mAllSearchResultData.get(position - 1).getId();
                // The end-of-list text appears when the last game's id equals the lastid carried
                // by the first game; otherwise the footer keeps the text from its layout.
                if (lastid.equals(currentid)) {
                    ((FooterViewHolder) holder).textView.setText("没有更多的游戏了");
                }
            }

        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView gameImage;
        private RoundTextView gameLabel1, gameLabel2, gameLabel3, gameLabel4, gameLabel5, gameLabel6;
        /**
         * The order of the adds below fixes which label each getFuli entry fills.
         */
        List<RoundTextView> views=new ArrayList<>();
        private TextView gameName;
        private RelativeLayout button;
        private TextView buttonText;
        private TextView discount;

        public ItemViewHolder(View view) {
            super(view);
            gameImage = (SimpleDraweeView) view.findViewById(R.id.game_item_sdv);
            gameName = (TextView) view.findViewById(R.id.tv_game_name);
            buttonText = (TextView) view.findViewById(R.id.game_download_tv);
            gameLabel1 = (RoundTextView) view.findViewById(R.id.game_item_label1);
            gameLabel2 = (RoundTextView) view.findViewById(R.id.game_item_label2);
            gameLabel3 = (RoundTextView) view.findViewById(R.id.game_item_label3);
            gameLabel4 = (RoundTextView) view.findViewById(R.id.game_item_label4);
            gameLabel5 = (RoundTextView) view.findViewById(R.id.game_item_label5);
            gameLabel6 = (RoundTextView) view.findViewById(R.id.game_item_label6);
            discount= (TextView) view.findViewById(R.id.game_item_discount);
            views.add(gameLabel1);
            views.add(gameLabel2);
            views.add(gameLabel3);
            views.add(gameLabel4);
            views.add(gameLabel5);
            views.add(gameLabel6);
            button= (RelativeLayout) view.findViewById(R.id.game_item_rl_download);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FooterViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_refresh);
        }
    }


}
