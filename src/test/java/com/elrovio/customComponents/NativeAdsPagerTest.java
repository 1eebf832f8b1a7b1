/*
 * Robolectric tests that drive NativeAdsPager from outside. Each test builds a fresh pager in a
 * plain activity, configures it with setup2 or setupDefault, and feeds it ads from Screens whose
 * images are PNG files. The tests then poll the main looper through await until a page counts as
 * shown. The cases cover the loading placeholder, looping, where images are cached and what
 * release clears, a second setItems, failed images, the choice of creative, cut texts, and the
 * stop, resume, release and restart lifecycle.
 */
package com.elrovio.customComponents;

import static com.elrovio.Screens.await;
import static com.elrovio.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.Screens;
import com.elrovio.customComponents.NativeAdsPager.CacheMode;
import com.elrovio.customComponents.NativeAdsPager.CreativeType;
import com.elrovio.customComponents.NativeAdsPager.LoadingStyle;
import com.elrovio.customComponents.NativeAdsPager.Orientation;
import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsPagerTest {

    /**
     * The activity of the most recently built pager. Each pager() call replaces it, so setItems
     * must be called after pager() and gets that same activity.
     */
    private Activity host;

    /** A pager laid out 400 x 300 in an activity, as another screen of the game places it. */
    private NativeAdsPager pager() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdsPager pager = new NativeAdsPager(host);
        // The explicit 400 x 300 size gives the RecyclerView a real area to lay out its pages.
        // findViewByPosition and getChildAt below depend on those laid-out children.
        host.setContentView(pager, new ViewGroup.LayoutParams(400, 300));
        return pager;
    }

    private void setup(NativeAdsPager pager, CacheMode cacheMode, CreativeType creativeType, LoadingStyle loadingStyle, int logo, boolean looping) {
        // Only the cache mode, creative type, loading style, logo and looping flag vary between
        // tests. Every other setup2 argument is held fixed here, so tests differ only in those
        // five.
        pager.setup2(cacheMode, creativeType, 0, Orientation.HORIZONTAL, 0, loadingStyle, logo, looping, true, true, 4, 0.1f, 0.1f, false,
                Color.BLACK, Color.BLACK, Color.BLACK);
    }

    /** The title of the page at the position once its image has loaded, else null. */
    private static String shownTitle(RecyclerView pager, int position) {
        // findViewByPosition gives null for a position that is not currently laid out, so a page
        // that is scrolled away also reads as not shown.
        View page = pager.getLayoutManager().findViewByPosition(position);
        if (page == null || page.findViewById(R.id.llNativeItemRoot).getVisibility() != View.VISIBLE)
            return null;
        return ((TextView) page.findViewById(R.id.txtNativeAdTitle)).getText().toString();
    }

    /**
     * Both pagers get the same logo drawable and no items, so only the loading style differs.
     * idle(100) lets the posted layout create the first placeholder page before its children are
     * inspected.
     */
    @Test
    public void loadingStylesShowTheLogoOrTheProgressBar() {
        NativeAdsPager logoPager = pager();
        setup(logoPager, CacheMode.MEMORY, CreativeType.HORIZONTAL, LoadingStyle.LOGO, R.drawable.tile_bg, false);
        idle(100);
        View logoPage = logoPager.getChildAt(0);
        assertEquals(View.VISIBLE, logoPage.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(View.GONE, logoPage.findViewById(R.id.pgLoading).getVisibility());

        NativeAdsPager progressPager = pager();
        setup(progressPager, CacheMode.MEMORY, CreativeType.HORIZONTAL, LoadingStyle.PROGRESS_BAR, R.drawable.tile_bg, false);
        idle(100);
        View loadingPage = progressPager.getChildAt(0);
        assertEquals(View.GONE, loadingPage.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(View.VISIBLE, loadingPage.findViewById(R.id.pgLoading).getVisibility());
    }

    /**
     * With looping on, three ads give an item count of 4, one slot more than the ads. The ads sit
     * at positions 1 to 3, so "One" is at 1 and "Three" at 3, and the pager starts at position 1
     * rather than 0.
     */
    @Test
    public void loopingPagerShowsEachAdAfterTheLogoSlot() {
        NativeAdsPager pager = pager();
        setup(pager, CacheMode.MEMORY, CreativeType.HORIZONTAL, LoadingStyle.LOGO, R.drawable.tile_bg, true);

        pager.setItems(host, Screens.ads("One", "Two", "Three"));
        await(() -> shownTitle(pager, 1) != null);

        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getActualCurrentPosition());
        assertEquals("One", shownTitle(pager, 1));
        pager.scrollToPosition(3);
        await(() -> shownTitle(pager, 3) != null);
        assertEquals("Three", shownTitle(pager, 3));
    }

    /**
     * The ImageLoader singleton is shared by every pager and every iteration. Each mode gets
     * titles, and so PNG files and URLs, of its own, so an entry cached in an earlier iteration
     * cannot satisfy a later one. MEMORY must fill only the memory cache, INTERNAL_STORAGE only
     * the disk cache, and DISABLE neither, while release must leave both empty for that URL.
     */
    @Test
    public void cacheModesKeepImagesWhereTheySayAndReleaseClearsThem() {
        ImageLoader loader = ImageLoader.getInstance();
        for (CacheMode mode : CacheMode.values()) {
            NativeAdsPager pager = pager();
            setup(pager, mode, CreativeType.HORIZONTAL, LoadingStyle.PROGRESS_BAR, 0, false);
            ArrayList<CmsNativeAd> ads = Screens.ads("Cached" + mode, "Other" + mode);
            String url = ads.get(0).getHorizontalImageUrl();
            pager.setItems(host, ads);
            await(() -> shownTitle(pager, 0) != null);

            assertEquals(mode.name(), mode == CacheMode.MEMORY, !MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
            assertEquals(mode.name(), mode == CacheMode.INTERNAL_STORAGE, DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null);
            pager.release();
            assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
            assertNull(DiskCacheUtils.findInCache(url, loader.getDiskCache()));
        }
    }

    /**
     * If the pager kept loading after the second list, await would fail after its 500 polls of
     * about 20 ms each.
     */
    @Test
    public void secondSetItemsShowsTheNewAdsWithoutEndlessLoading() {
        NativeAdsPager pager = pager();
        setup(pager, CacheMode.MEMORY, CreativeType.HORIZONTAL, LoadingStyle.PROGRESS_BAR, 0, false);
        pager.setItems(host, Screens.ads("First", "Second"));
        await(() -> "First".equals(shownTitle(pager, 0)));

        pager.setItems(host, Screens.ads("Third", "Fourth"));
        await(() -> "Third".equals(shownTitle(pager, 0)));
    }

    /**
     * failingAds deletes the files, so the first settle sees the load fail. png then writes the
     * file, and with caching disabled only a fresh load could show the page during the second
     * settle. The page stays hidden, so the pager did not try the image again.
     */
    @Test
    public void imagesThatFailAreTriedOnce() throws InterruptedException {
        NativeAdsPager pager = pager();
        setup(pager, CacheMode.DISABLE, CreativeType.HORIZONTAL, LoadingStyle.PROGRESS_BAR, 0, false);
        pager.setItems(host, Screens.failingAds("Late"));
        Screens.settle();
        Screens.png("Late", Color.RED);
        Screens.settle();
        assertNull(shownTitle(pager, 0));
    }

    /**
     * The ad has only a vertical image URL and a null horizontal one. The page can therefore only
     * show if the VERTICAL creative type makes the pager load the vertical image.
     */
    @Test
    public void creativeTypeChoosesTheImage() {
        NativeAdsPager pager = pager();
        setup(pager, CacheMode.MEMORY, CreativeType.VERTICAL, LoadingStyle.PROGRESS_BAR, 0, false);
        ArrayList<CmsNativeAd> ads = new ArrayList<>();
        ads.add(new CmsNativeAd("Tall", "Open", null, Screens.png("tall", Color.RED), null, null, null, null, "https://example.com"));

        pager.setItems(host, ads);
        await(() -> shownTitle(pager, 0) != null);

        assertEquals("Tall", shownTitle(pager, 0));
    }

    /**
     * Cut text keeps the first 20 characters of the 29-character title and adds an ellipsis,
     * giving "A title that runs pa…". The button text keeps its first 25 characters, "Install this
     * application " with its trailing space, and gets no ellipsis.
     */
    @Test
    public void cutTextShortensTitlesAndButtonTexts() {
        NativeAdsPager pager = pager();
        pager.setupDefault(host, 0, LoadingStyle.PROGRESS_BAR, 0, false, Color.BLACK, Color.BLACK, Color.BLACK);
        pager.setCutText(true);
        ArrayList<CmsNativeAd> ads = new ArrayList<>();
        ads.add(new CmsNativeAd("A title that runs past twenty", "Install this application right now", null, null,
                Screens.png("long", Color.BLUE), null, null, null, "https://example.com"));

        pager.setItems(host, ads);
        await(() -> shownTitle(pager, 0) != null);

        View page = pager.getLayoutManager().findViewByPosition(0);
        assertEquals("A title that runs pa\u2026", shownTitle(pager, 0));
        assertEquals("Install this application ", ((TextView) page.findViewById(R.id.txtNativeAdButtonTitle)).getText().toString());
    }

    /**
     * setItems while stopped leaves the adapter empty, and after resume the same call fills it
     * with 2 items. release followed by restart must build a new adapter with no items rather than
     * refill the old one.
     */
    @Test
    public void stoppedPagerIgnoresItemsUntilResumedAndRestartRebuildsAfterRelease() {
        NativeAdsPager pager = pager();
        pager.setupDefault(host, 0, LoadingStyle.PROGRESS_BAR, 0, false, Color.BLACK, Color.BLACK, Color.BLACK);

        pager.stop();
        pager.setItems(host, Screens.ads("One"));
        assertEquals(0, pager.getAdapter().getItemCount());

        pager.resume();
        pager.setItems(host, Screens.ads("One", "Two"));
        assertEquals(2, pager.getAdapter().getItemCount());

        RecyclerView.Adapter filled = pager.getAdapter();
        pager.release();
        pager.restart();
        assertNotSame(filled, pager.getAdapter());
        assertEquals(0, pager.getAdapter().getItemCount());
    }
}
