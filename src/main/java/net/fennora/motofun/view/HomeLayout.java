package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.card.HomeCard;
import app.navi.ui.AppModule;
import net.fennora.motofun.R;

/**
 * The home screen's content (R.id.layout_home of activity_home_neutral_new): the top background,
 * the top buttons with the connect status, the title bar over them, and the home cards in a
 * scrolling column. As the page scrolls the top background fades out, and once the cards reach
 * the title bar its background shows.
 */
public class HomeLayout extends FrameLayout {
    private final List<HomeCard> cards = new ArrayList<>();
    private final LinearLayout cardContainer;
    private final FrameLayout titleContainer;
    private final FrameLayout topBackgroundContainer;
    private final HomeNestedScrollView scrollView;
    private final HomeTopButtonLinearLayout topButtons;
    private HomeTitleView titleView;
    private HomeTopBackgroundView topBackground;

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_home_final, this);
        cardContainer = findViewById(R.id.ll_card_container);
        titleContainer = findViewById(R.id.fl_title_container);
        topBackgroundContainer = findViewById(R.id.fl_top_background_container);
        topButtons = findViewById(R.id.ll_top_button);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setActionListener(new HomeNestedScrollView.ActionListener() {
            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onScrolled(int newX, int newY, int oldX, int oldY) {
                onPageScrolled(newY);
            }
        });
    }

    private void onPageScrolled(int scrollY) {
        float topHeight = Math.max(1, topButtons.getHeight());
        if (topBackground != null) {
            topBackground.onAlphaChange(1f - Math.min(1f, scrollY / topHeight));
        }
        if (titleView != null) {
            titleView.onChanged(scrollY + titleView.getViewHeight() >= topHeight);
        }
    }

    public void initTitle(HomeTitleView titleView) {
        this.titleView = titleView;
        titleContainer.addView(titleView);
        titleView.onChanged(false);
    }

    public void initTopBackground(HomeTopBackgroundView topBackground) {
        this.topBackground = topBackground;
        topBackgroundContainer.addView(topBackground);
    }

    public ConnectStatusView getStatusView() {
        return topButtons.getvConnect();
    }

    public void addCards(List cards) {
        for (Object card : cards) {
            addCard((HomeCard) card);
        }
    }

    public void addCard(HomeCard card) {
        addCard(card, cards.size());
    }

    /**
     * An index past the end appends; a card already shown is not added twice.
     */
    public void addCard(HomeCard card, int index) {
        if (card == null || cards.contains(card)) {
            return;
        }
        index = Math.max(0, Math.min(index, cards.size()));
        cards.add(index, card);
        cardContainer.addView((View) card, index);
    }

    public void removeCard(HomeCard card) {
        if (card != null && cards.remove(card)) {
            cardContainer.removeView((View) card);
        }
    }

    /**
     * The first card of that module, or null.
     */
    public HomeCard findCard(AppModule module) {
        for (HomeCard card : cards) {
            if (card.getIHomeType() == module) {
                return card;
            }
        }
        return null;
    }

    public void moveToBottom() {
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    public void onResume() {
        if (topBackground != null) {
            topBackground.onResume();
        }
        for (HomeCard card : new ArrayList<>(cards)) {
            card.onResume();
        }
    }

    /**
     * The cards have nothing to stop: they are refreshed again on resume.
     */
    public void onStop() {
    }

    public void onDestroy() {
        for (HomeCard card : new ArrayList<>(cards)) {
            card.onDestroy();
        }
    }

    public void onWifiDirectChange(boolean connected) {
        for (HomeCard card : new ArrayList<>(cards)) {
            card.onRefresh();
        }
    }
}
