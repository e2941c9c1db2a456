package net.fennora.carman.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.layer.WebViewLayer;

import listener.WebViewListener;
import listener.StateListener;

import net.fennora.carman.ViewRegistry;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.theme.dark.R.color;

/**
 * The saved pages of the browser's start page (WebPageDao), one card each. A tap opens the
 * page: on the car in a WebViewLayer, or in the open page view; with the phone's browser screen
 * open (ViewRegistry's callback) the car's layers hand the page view over and the screen shows it.
 */
public class BrowseCardAdapter extends RecyclerView.Adapter<BrowseCardAdapter.CardHolder> {
    private List<CardItem> items;

    public BrowseCardAdapter(List<CardItem> items) {
        this.items = items;
    }

    public void setData(List<CardItem> items) {
        this.items = items;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        CardItem item = items.get(position);
        holder.icon.setImageBitmap(item.icon);
        holder.title.setText(item.title);
        holder.title.setTextColor(holder.itemView.getContext().getColor(color.c_t1));
        holder.itemView.setOnClickListener(v -> open(item.url));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static void open(String url) {
        ViewRegistry registry = ViewRegistry.getInstance();
        registry.setCurrentUrl(url);
        if (registry.getWebView() == null) {
            LayerRouter.getInstance().showFragment(new WebViewLayer());
        } else {
            registry.getWebView().loadUrl(url);
        }
        StateListener screen = registry.getCallback();
        if (screen != null) {
            for (WebViewListener listener : new ArrayList<>(registry.getListeners())) {
                listener.onCardClick();
            }
            screen.showWebContainer(false);
        }
    }

    /** A saved page: its icon, title and address. */
    public static class CardItem {
        public Bitmap icon;
        public String title;
        public String url;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        CardHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
