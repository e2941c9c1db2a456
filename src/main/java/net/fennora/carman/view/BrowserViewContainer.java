/*
 * Shows a grid of saved web pages read from WebPageDao and keeps a first-use notice dialog. Until
 * the user confirms that dialog, each construction stores the default sites into the DAO before
 * loading the grid. The column count and spacing are worked out from the laid-out width, once
 * after construction and again on each configuration change. onNotifyChange reloads the pages and
 * switches between the grid and the empty view.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.navi.ui.KeyClickHandler;
import dao.WebPageDao;

import net.fennora.carman.adapter.BrowseCardAdapter;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorShapeDialog;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.SpUtil;

public class BrowserViewContainer extends FrameLayout {
    private static final String PRE_KEY_SHOW_DIALOG = "sp_browse_remain_dialog_show";
    /**
     * Holds whether the notice dialog was confirmed. It gates both showing the dialog and seeding
     * the default pages.
     */
    private boolean show;

    private MirrorShapeDialog dialog;

    private RecyclerView recyclerView;
    private TextView tv_keyboard;

    /**
     * Paired by index with TEXT_RES_WEBINFO and URLS in the seeding loop. The loop runs to this
     * array's length, so the other two arrays need at least as many entries; all three hold 11.
     */
    private static final int[] ICON_RES = {
            R.drawable.ico_browse_youtube,
            R.drawable.ico_browse_tiktok,
            R.drawable.ico_browse_cnn,
            R.drawable.ico_browse_bbc,
            R.drawable.ico_browse_nyt,
            R.drawable.ico_browse_guardian,
            R.drawable.ico_browse_reddit,
            R.drawable.ico_browse_forbes,
            R.drawable.ico_browse_weather,
            R.drawable.ico_browse_google,
            R.drawable.ico_browse_yahoo

    };

    private static final int[] TEXT_RES = {
            net.fennora.carman.common.R.string.url_youtube,
            net.fennora.carman.common.R.string.url_netflix,
            net.fennora.carman.common.R.string.url_tiktok,
            net.fennora.carman.common.R.string.url_vimeo,
            net.fennora.carman.common.R.string.url_dailymotion,
            net.fennora.carman.common.R.string.url_pandora,
            net.fennora.carman.common.R.string.url_tidal,

            net.fennora.carman.common.R.string.url_cnn,
            net.fennora.carman.common.R.string.url_bbc,
            net.fennora.carman.common.R.string.url_google_news,
            net.fennora.carman.common.R.string.url_yahoo_news,

    };

    private static final int[] TEXT_RES_WEBINFO = {
            net.fennora.carman.common.R.string.url_youtube,
            net.fennora.carman.common.R.string.url_tiktok,
            net.fennora.carman.common.R.string.url_cnn,
            net.fennora.carman.common.R.string.url_bbc,
            net.fennora.carman.common.R.string.url_nyt,
            net.fennora.carman.common.R.string.url_guardian,
            net.fennora.carman.common.R.string.url_reddit,
            net.fennora.carman.common.R.string.url_forbes,
            net.fennora.carman.common.R.string.url_weather,
            net.fennora.carman.common.R.string.url_google_news,
            net.fennora.carman.common.R.string.url_yahoo_news,
    };

    public static final String[] URLS = {
            "https://www.youtube.com/",
            "https://www.tiktok.com/",
            "https://edition.cnn.com/",
            "https://www.bbc.com/news",
            "https://www.nytimes.com/",
            "https://www.theguardian.com/international",
            "https://www.reddit.com/",
            "https://www.forbes.com/",
            "https://weather.com/",
            "https://news.google.com",
            "https://tw.news.yahoo.com/",

    };


    private BrowseCardAdapter browseCardAdapter;

    private SpacesItemDecoration2 spacesItemDecoration;

    private ConstraintLayout vRoot;

    private MirrorCommonEmptyView cl_empty_root;

    public BrowserViewContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size. Each side is raised to at least 1 pixel, because drawables
     * with no intrinsic size report -1 and a bitmap cannot have a zero side.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            if (width <= 0) {
                width = 1;
            }
            int height = drawable.getIntrinsicHeight();
            if (height <= 0) {
                height = 1;
            }
            Bitmap bitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public BrowserViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.browser_view_container, this);
        cl_empty_root = findViewById(R.id.cl_empty_root);
        show = SpUtil.getBoolean(getContext(), PRE_KEY_SHOW_DIALOG, false);

        vRoot = findViewById(R.id.rl_root);
        recyclerView = findViewById(R.id.recycler_view);
        ConstraintSet set1 = new ConstraintSet();
        set1.clone(vRoot);
        OrientationManager.get().isLand(getContext());
        // Sets the grid to the full width of the root, so the width math below sees the whole
        // container.
        set1.constrainPercentWidth(R.id.recycler_view, 1.0f);
        set1.applyTo(vRoot);
        // Posted so that the root and grid have been laid out and their widths are real when the
        // columns are computed.
        recyclerView.post(() -> {
            // Span count is (78% of root width + 8dp) / 88dp, rounded down. At 1 pixel per dp with
            // a 1000 px root: (780 + 8) / 88 = 8 columns. A 1000 px grid then gets (1000 - 704) /
            // 9 = 32 px per gap.
            int lenSpace = ((int) (vRoot.getWidth() * 0.78) + DimenUtil.dp2PixelSize(getContext(), 8)) / DimenUtil.dp2PixelSize(getContext(), 88);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lenSpace));
            int elementWidth = DimenUtil.dp2PixelSize(getContext(), 88);
            int space = (recyclerView.getWidth() - elementWidth * lenSpace) / (lenSpace + 1);
            L.d(TAG(), "spanCount: " + lenSpace + ", space: " + space);
            // The previous decoration is removed so offsets from old and new decorations do not
            // stack.
            if (spacesItemDecoration != null) {
                recyclerView.removeItemDecoration(spacesItemDecoration);
                spacesItemDecoration = null;
            }
            spacesItemDecoration = new SpacesItemDecoration2(lenSpace, space);
            recyclerView.addItemDecoration(spacesItemDecoration);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lenSpace));

            List<BrowseCardAdapter.CardItem> itemList = new ArrayList<>();
            // While the notice is unconfirmed, each construction saves all default sites through
            // the DAO.
            if (!show) {
                // Seed the stored pages with the default sites
                for (int i = 0; i < ICON_RES.length; i++) {
                    BrowseCardAdapter.CardItem cardItem = new BrowseCardAdapter.CardItem();
                    cardItem.icon = drawableToBitmap(getContext().getDrawable(ICON_RES[i]));
                    cardItem.title = getContext().getString(TEXT_RES_WEBINFO[i]);
                    cardItem.url = URLS[i];
                    WebPageDao.getInstance(getContext()).saveWebPage(cardItem.title, cardItem.icon, cardItem.url);
                }
            }
            // The adapter shows whatever the DAO returns. If that is empty, it gets an empty list.
            List<BrowseCardAdapter.CardItem> cardItemList = WebPageDao.getInstance(getContext()).getAllWebPages();
            if (cardItemList.size() > 0) {
                itemList = cardItemList;
            }

            browseCardAdapter = new BrowseCardAdapter(itemList);
            recyclerView.setAdapter(browseCardAdapter);
        });


    }

    /**
     * Spreads spaceWidth so that every gap, including both outer edges, equals spaceWidth. With 4
     * columns and 40 px: column 0 gets left 40 and right 10, column 1 gets left 30 and right 20,
     * and column 3 gets left 10 and right 40. Each inner gap is therefore right + left = 10 + 30 =
     * 40.
     */
    private static class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {
        final int spanCount;
        final int spaceWidth;

        SpacesItemDecoration2(int lenSpace, int space) {
            this.spanCount = lenSpace;
            this.spaceWidth = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int column = parent.getChildAdapterPosition(view) % spanCount;
            // Every item below the first row gets a 30dp top margin.
            if (parent.getChildAdapterPosition(view) >= spanCount) {
                outRect.top = DimenUtil.dp2PixelSize(parent.getContext(), 30);
            }
            outRect.left = spaceWidth - column * spaceWidth / spanCount;
            outRect.right = (column + 1) * spaceWidth / spanCount;
            L.d("SpacesItemDecoration", "left: " + outRect.left + ",right:" + outRect.right);
        }
    }

    public String TAG() {
        return "BrowserViewContainer";
    }

    /**
     * Recomputes the span count and spacing from the current width with the same formula as
     * construction. It keeps the adapter and its data.
     */
    public void changeAdapter() {
        recyclerView.post(() -> {
            OrientationManager.get().isLand(getContext());
            int lenSpace = ((int) (vRoot.getWidth() * 0.78) + DimenUtil.dp2PixelSize(getContext(), 8)) / DimenUtil.dp2PixelSize(getContext(), 88);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lenSpace));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lenSpace));
            int elementWidth = DimenUtil.dp2PixelSize(getContext(), 88);
            int space = (recyclerView.getWidth() - elementWidth * lenSpace) / (lenSpace + 1);
            L.d(TAG(), "spanCount: " + lenSpace + ", space: " + space);
            if (spacesItemDecoration != null) {
                recyclerView.removeItemDecoration(spacesItemDecoration);
                spacesItemDecoration = null;
            }
            spacesItemDecoration = new SpacesItemDecoration2(lenSpace, space);
            recyclerView.addItemDecoration(spacesItemDecoration);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lenSpace));
        });
    }

    public void dismissSafeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeAdapter();
    }

    /**
     * Reloads every page from the DAO on the UI thread and pushes the list into the adapter. It
     * shows the empty view when the list has no entries.
     */
    public void onNotifyChange() {
        if (recyclerView != null) {
            recyclerView.post(() -> {
                List<BrowseCardAdapter.CardItem> cardItemList = WebPageDao.getInstance(getContext()).getAllWebPages();
                L.d(TAG(), "onNotifyChange: " + cardItemList.size());
                if (browseCardAdapter != null) {
                    browseCardAdapter.setData(cardItemList);
                    browseCardAdapter.notifyDataSetChanged();
                }
                if (cardItemList.size() == 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    showEmptyView(false);
                }

            });

        }
    }

    public void onThemeChanged() {
        // setVerticalScrollbarThumbDrawable exists only from API 29, so older devices keep their
        // default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recyclerView.setVerticalScrollbarThumbDrawable(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.web_web_scroll_bg));
        }
        if (browseCardAdapter != null) {
            browseCardAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Moves an open dialog to the divider's bottom-right corner on screen. The y coordinate is
     * passed first, then x, in the same order showSafeDialog uses.
     */
    public void setLayoutParams(View divider) {
        if (dialog != null) {
            int[] l = new int[2];
            divider.getLocationOnScreen(l);
            int x = l[0] + divider.getWidth();
            int y = l[1] + divider.getHeight();
            dialog.setLayoutParams(y, x);
        }
    }

    /**
     * Switches between the empty view with the empty-favorites text and the grid, so only one of
     * them is visible.
     */
    public void showEmptyView(boolean show) {
        if (show) {
            cl_empty_root.setVisible(VISIBLE);
            cl_empty_root.setContent(net.fennora.carman.common.R.string.empty_favorite, 3);
            recyclerView.setVisibility(GONE);
        } else {
            cl_empty_root.setVisible(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the notice only while it is unconfirmed, anchored at the divider's bottom-right
     * corner. Touches outside it do not cancel it.
     */
    public void showSafeDialog(View divider) {
        if (!show) {
            dialog = MirrorLayerFactory.createCarDialog(MirrorShapeDialog.class);
            if (dialog != null) {
                int[] l = new int[2];
                divider.getLocationOnScreen(l);
                int x = l[0] + divider.getWidth();
                int y = l[1] + divider.getHeight();
                dialog.setContent(net.fennora.carman.common.R.string.use_keyword);
                dialog.setTitle(null);
                dialog.setLayoutParams(y, x);
                dialog.setOnDismissListener(new MirrorDialog.DismissListener() {
                    @Override
                    public void onDismiss(int i) {
                        // Clearing the reference makes dismissSafeDialog and setLayoutParams do
                        // nothing once the dialog is gone.
                        dialog = null;
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setActionListener(new KeyClickHandler() {

                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        // Confirming stores the flag and sets show, so later calls neither show
                        // the dialog nor seed the default pages again.
                        SpUtil.put(getContext(), PRE_KEY_SHOW_DIALOG, Boolean.TRUE);
                        show = true;
                    }

                });
                dialog.show();
            }
        }
    }

}
