/*
 * Shows a list of CmsNativeAd items as swipeable pages, optionally led by a logo page, loads each
 * ad's image with Universal Image Loader, and auto-scrolls through them. setup2, called directly
 * or through setupDefault, must run before setItems, because it builds the image options and the
 * adapter that setItems fills. setItems stores the items and builds one image URL per item, then
 * starts a chain of loads from index 0. The first image that loads sets the shared scaled size,
 * and showPage then scrolls to that item and starts a Handler-driven auto-scroll task. A touch,
 * release or stop cancels that task; release also empties the items and evicts their images, and
 * restart or resume clear the stopped state again.
 */
package com.elrovio.customComponents;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;
import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages are the adapter's itemTypes list: an optional logo entry followed by one NATIVE_AD entry
 * per item, so in looping mode adapter positions run one above item indexes.
 */
public class NativeAdsPager extends RecyclerViewPager {
	/**
	 * Ordinals double as RecyclerView view types: LOGO is 0 and NATIVE_AD is 1, and createHolder
	 * picks an ad holder for any type above LOGO, so the declaration order matters.
	 */
	public enum ViewType { LOGO, NATIVE_AD };
	public enum Orientation { VERTICAL, HORIZONTAL };
	public enum CreativeType { ICON, VERTICAL, HORIZONTAL, GIF, CUSTOM_CREATIVE1, CUSTOM_CREATIVE2};
	/**
	 * DISABLE turns off both disk and memory caching in the image options, and preloadImage never
	 * fetches anything in that mode.
	 */
	public enum CacheMode { DISABLE, MEMORY, INTERNAL_STORAGE };
	/**
	 * PROGRESS_BAR shows a spinner on the logo page only until setItems has delivered items.
	 */
	public enum LoadingStyle { PROGRESS_BAR, LOGO };
	
	private DisplayImageOptions imageOptions;
	
	private View.OnTouchListener touchListener;
	/**
	 * Created lazily in showPage; the touch listener removes the pending task and sets this to
	 * null, and the auto-scroll task reposts itself only while it is non-null.
	 */
	private Handler handler;
	
	/**
	 * Size from the first loaded image; it is used for any page that has no size of its own.
	 */
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Per-item sizes filled by preloadImage, sized in setItems to the item count, and preferred by
	 * AdHolder.bind when both entries are above zero.
	 */
	private int[] scaledWidths;
	private int[] scaledHeights;
	
	private int bodyTextColor;
	private int titleTextColor;
	private int buttonTextColor;
	/**
	 * The 4 from init is replaced in setup2, which stores milliseconds: seconds times 1000.
	 */
	private int autoScrollDelay;
	private int animDuration;
	/**
	 * Values requested in setup2; they are applied only while more than two items are present,
	 * otherwise a near-zero value is set.
	 */
	private float triggerOffset;
	private float flingFactor;
	
	private int logoImageRes;
	private int logoLayoutRes;
	private int itemLayoutRes;
	
	/** Id of view that is needed for registration when creating ads  */
	private int registrationViewId;
	
	/** Width to height ratio of the last loaded image */
	public float imageAspectRatio;
	
	private LoadingStyle loadingStyle;
	private CreativeType creativeType;
	private CacheMode cacheMode;
	
	private ArrayList<CmsNativeAd> items;
	private Runnable autoScrollTask;
	
	Activity activity;
	
	private String[] imageUrls;
	
	/** Flag that indicates whether setup has been done */
	private boolean ready = false;
	/**
	 * Set by the first successful image in the loadImage chain, which then shows the page; release
	 * resets it so the next setItems recalculates.
	 */
	private boolean sizeCalculated = false;
	/**
	 * Set by release, cleared by resume and restart; while set, setItems ignores every call.
	 */
	private boolean stopped;
	/** Set once the user touches the pager; stops the auto scroll.  */
	private boolean userTouched = false;
	/**
	 * In looping mode the page list always starts with a logo entry, and AdHolder.bind shifts
	 * positions down by one to reach the item.
	 */
	private boolean looping = false;
	/** Flag that indicates whether the fade in animation has already been played */
	private boolean fadeInPlayed = false;
	/**
	 * Forced to false when the auto-scroll delay is below 2000 ms; it also selects IN_SAMPLE_INT
	 * instead of EXACTLY scaling.
	 */
	private boolean preloadNext = true;
	private boolean fadeInEnabled = true;
	
	/**
	 * While false the item touch listener intercepts every event and does nothing with it, so the
	 * pager ignores touches; setItems sets it true, and it also decides whether the logo page
	 * stays and what it shows.
	 */
	private boolean touchBlocked = false;
	
	public boolean cutText = false;
	
	AdPagerAdapter adapter;

	// Share of the pager's height given to the image; taken from the item layout's weights in setup2()
	public float imageHeightRatio = 0.565f;
	
	/**
	 * Both constructors only set defaults through init; setup2 or setupDefault still has to run
	 * before items are set.
	 */
	public NativeAdsPager(Context _context) {
		super(_context);
		init();
	}
	
	public NativeAdsPager(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		init();
	}
	
	/**
	 * With one or two pages the pager jumps instead of animating, and with no adapter or no pages
	 * the call does nothing; the else belongs to the inner if.
	 */
	@Override
	public void smoothScrollToPosition(int position) {
		if(getAdapter() != null && getAdapter().getItemCount() > 0)
			if(getAdapter().getItemCount() > 2)
				super.smoothScrollToPosition(position);
			else
				super.scrollToPosition(position);
	}
	
	public void setCutText(boolean cut){
		cutText = cut;
	}
	
	/**
	 * Most of these values are overwritten by setup2; itemLayoutRes stays in use when setupDefault
	 * passes it back in.
	 */
	private void init() {
		cacheMode = CacheMode.INTERNAL_STORAGE;
		creativeType = CreativeType.HORIZONTAL;
		
		autoScrollDelay = 4;
		sizeCalculated = false;
		userTouched = false;
		itemLayoutRes = R.layout.native_ad_item;
		fadeInEnabled = true;
		preloadNext = true;
		registrationViewId = R.id.viewForRegistration;
		cutText = false;
		
		// SET DEFAULT VALUES FOR IMPORTANT PARAMETERS!!!!
		bodyTextColor = Color.WHITE;
	}
	
	/** The default setup method that is optimal for most of the usages. 
	 * This method calls setup2() by passing the following default values:
	 * 	imageLoadingMode = INTERNAL_STORAGE (CacheMode.INTERNAL_STORAGE)
	 * 	preloadNext = true
	 * 	fadeInEnabled = true
	 * 	autoScrollDelay = 4 (seconds)
	 *
	 ********* Other default values are specified in init() method that is called as soon as the object is instantiated **********   				
	*/			
	public void setupDefault(Activity _activity, int _clickableItemId, LoadingStyle _loadingStyle, int _logoImageRes, boolean _looping, int _titleTextColor, int _buttonTextColor, int _bodyTextColor) {
		// Storing the activity first makes setup2 build its adapter with it instead of casting the
		// view's context; the call passes a 4 s delay, 0.1 trigger offset and fling factor, and no
		// single-page fling.
		activity = _activity;
		setup2(CacheMode.INTERNAL_STORAGE, CreativeType.HORIZONTAL, itemLayoutRes, Orientation.HORIZONTAL, _clickableItemId, _loadingStyle, _logoImageRes, _looping, true, true, 4, 0.1f, 0.1f, false, _titleTextColor, _buttonTextColor, _bodyTextColor);
	}
	
	
	/** The method used for setup that provides customization for most of the parameters regarding usage of NativeAdsPager.
	 * @param _loadingStyle specifies the style of images loading showed on the <b>screen<b/>. It can be progress bar or logo. 
	 * @param _imageLoadingMode specifies whether images from the Internet should be cached in memory or in internal storage. 
	 * @param _looping specifies whether the pager works in looping mode.
	 * @param _preloadNext specifies if next item in slide show should be preloaded. It is turned off when the auto scroll delay is below 2 seconds.
	 * @param _autoScrollDelay represents time in seconds that should elapse until the next item is shown.
	 * @param _triggerOffset is passed to setTriggerOffset(). A value near zero is used while there are at most two items.
	 * @param _flingFactor is passed to setFlingFactor(). A value near zero is used while there are at most two items.
	 * @param _singlePageFling 
	 * If it is true only one page is scrolled with one fling.
	 * @param _creativeType indicates the creative type to load.
	 * @param _orientation represents orientation of adapter. It can be vertical or horizontal.
	 */
	public void setup2(CacheMode _imageLoadingMode, CreativeType _creativeType, int _itemLayoutRes, Orientation _orientation, int _clickableItemId, LoadingStyle _loadingStyle, 
			           int _logoImageRes, boolean _looping, boolean _preloadNext, boolean _fadeInEnabled, int _autoScrollDelay, float _triggerOffset,
			           float _flingFactor, boolean _singlePageFling, int _titleTextCollor, int _buttonTextColor, int _bodyTextColor) {
		
		// This block runs only while ImageLoader.getInstance().isInited() is false, and the cache directories are picked
		// only inside it, so a later setup2 call with another cache mode does not change them
		// here.
		if(!ImageLoader.getInstance().isInited()) {
			// Five loader threads, and one cached size per image URL in memory.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext());
			builder.threadPoolSize(5);
			builder.denyCacheImageMultipleSizesInMemory();
			// An unlimited disk cache is configured only for INTERNAL_STORAGE; other modes keep
			// the library's default disk cache setting.
			if(_imageLoadingMode == CacheMode.INTERNAL_STORAGE) {
				File cacheDir = StorageUtils.getCacheDirectory(getContext(), false);
				File reserveCacheDir = StorageUtils.getIndividualCacheDirectory(getContext());
				
				builder.diskCache(
	    	    		new UnlimitedDiskCache(
	    	    			cacheDir, 
	    	    			reserveCacheDir,
	    	    			DefaultConfigurationFactory
	    	                    .createFileNameGenerator()));
				
			}
			// Loader debug logs are written only when CmsUtils does not report release mode.
			if(!CmsUtils.isReleaseMode(getContext()))
				builder.writeDebugLogs();
			ImageLoader.getInstance().init(builder.build());
		}
		
		cacheMode = _imageLoadingMode;
		
		creativeType = _creativeType;
		
		// Passing 0 selects the default item layout.
		itemLayoutRes = _itemLayoutRes == 0 ? R.layout.native_ad_item : _itemLayoutRes;
		
		// A throwaway copy of the item layout is inflated only to read its weights; for example,
		// an image holder weight of 4 in a root with weightSum 10 gives an imageHeightRatio of
		// 0.4.
		View tempView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
		RelativeLayout tempImgHolder = (RelativeLayout)tempView.findViewById(R.id.rlNativeAdImgHolder);
		LinearLayout tempRoot = (LinearLayout)tempView.findViewById(R.id.llNativeItemRoot);
		// If either view is missing or the weight sum is 0, the ratio keeps its previous value,
		// initially 0.565.
		if(tempRoot != null && tempImgHolder != null) {
			float rootWeightSum = tempRoot.getWeightSum();
			if(rootWeightSum != 0)
				imageHeightRatio = ((LinearLayout.LayoutParams)tempImgHolder.getLayoutParams()).weight / rootWeightSum;
		}
		
		loadingStyle = _loadingStyle;
		
		logoImageRes = _logoImageRes;
		looping = _looping;
		
		logoLayoutRes = R.layout.native_logo_item;
		// Passing 0 selects the default registration view id.
		registrationViewId = _clickableItemId == 0 ? R.id.viewForRegistration : _clickableItemId;
		fadeInEnabled = _fadeInEnabled;
		// For example, 4 seconds becomes 4000 ms; 0 would make the task repost with no delay.
		autoScrollDelay = _autoScrollDelay * 1000;
		animDuration = 300;
		// For example, a delay of 1 s gives 1000 ms, which is below 2000, so preloading is turned
		// off whatever was passed.
		preloadNext = autoScrollDelay < 2000 ? false : _preloadNext; 
			
		buttonTextColor = _buttonTextColor;
		titleTextColor = _titleTextCollor;
		bodyTextColor = _bodyTextColor;
		final LinearLayoutManager layoutMan = new LinearLayoutManager(getContext(), _orientation == Orientation.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
		
		// items is assigned only in setItems, so if setup2 runs before it, items is null here and
		// the tiny value applies until setItems applies the kept values. The same goes for the
		// fling factor below.
		triggerOffset = _triggerOffset;
		flingFactor = _flingFactor;
		_triggerOffset = items == null || items.size() <= 2 ? 0.00000001f :_triggerOffset; 
		// 0.00000001f is used whenever there are two items or fewer, so almost any drag triggers a
		// page change.
		this.setTriggerOffset(_triggerOffset);
		_flingFactor = items == null || items.size() <= 2 ? 0.00000001f :_flingFactor; 
		this.setFlingFactor(_flingFactor);
		
		this.setLayoutManager(layoutMan);
		this.setSinglePageFling(_singlePageFling);
		// Fixed size lets RecyclerView skip relayout of the pager itself when the adapter contents
		// change.
		this.setHasFixedSize(true);
		this.setVisibility(View.VISIBLE);
		
		// Installed only by setItems; the first touch cancels the pending auto-scroll and drops
		// the handler, and returning false still lets the pager handle the gesture.
		touchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouched = true;
				
				if(handler != null)
					handler.removeCallbacks(autoScrollTask);
				
				handler = null;
				
				return false;
			}
			
		};
		
		// RGB_565 uses two bytes per pixel; disk caching is on only for INTERNAL_STORAGE and
		// memory caching only for MEMORY, so DISABLE caches nowhere.
		imageOptions = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(preloadNext ? ImageScaleType.IN_SAMPLE_INT : ImageScaleType.EXACTLY)
        .cacheOnDisk(_imageLoadingMode == CacheMode.INTERNAL_STORAGE)
        .cacheInMemory(_imageLoadingMode == CacheMode.MEMORY)
        .build();
		
		// Without a stored activity the view's context must itself be an Activity for this cast;
		// items may still be null here, which leaves only the logo entry, if any.
		if(activity != null)
			adapter = new AdPagerAdapter(activity, items);
		else
			adapter = new AdPagerAdapter((Activity)getContext(), items);
		
		this.setAdapter(adapter);
		
		// Returning true from onInterceptTouchEvent routes the gesture to the empty onTouchEvent,
		// so scrolling is possible only once touchBlocked is true.
		addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			
		    @Override
		    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		        return !touchBlocked;
		    }
		
		    @Override
		    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
		
		    @Override
		    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
		
		});
		
		
		// Read by restart, which does nothing to the adapter until setup has run.
		ready = true;
	}
	
	public void setItems(Activity activity, ArrayList<CmsNativeAd> inputItems) {
		// Requires setup2 to have created the adapter; null input, or any input while stopped, is
		// ignored.
		if(!stopped && inputItems != null && inputItems.size() > 0) {
			// From here on touches reach the pager, and buildItemTypes drops the logo entry unless
			// looping.
			touchBlocked = true;
			// Looping mode copies into its own list; otherwise the caller's list is kept itself,
			// so later changes to it, including the clear in release, act on that same list.
			if(looping) {
				if(items != null)
					items.clear();
				else 
					items = new ArrayList<CmsNativeAd>();
				items.addAll(inputItems);
			} else {
				this.items = inputItems;
			}
			// Uses the values kept from setup2 once there are more than two items, otherwise the
			// near-zero value.
			setTriggerOffset(items.size() <= 2 ? 0.00000001f : triggerOffset);
			setFlingFactor(items.size() <= 2 ? 0.00000001f : flingFactor);
			
			// The adapter shares this list, and the page types are rebuilt before notifying so
			// getItemCount matches.
			adapter.pageItems = items;
			adapter.buildItemTypes();
			adapter.notifyDataSetChanged();
			
			// New arrays start at zero, which bind treats as "no per-item size yet".
			scaledWidths = new int[inputItems.size()];
			scaledHeights = new int[inputItems.size()];
			
			buildImageUrls(activity);
			
			// Lets the first page shown for this item list fade in again.
			fadeInPlayed = false;
			stopped = false;
			
			this.setOnTouchListener(touchListener);
		} else if(!stopped && inputItems != null && inputItems.size() == 0 && adapter != null) {
			adapter.pageItems = items;
			adapter.buildItemTypes();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * URL j always belongs to item j, which bind and preloadImage rely on.
	 */
	private void buildImageUrls(Activity activity) {
		if(items != null && items.size() > 0) {
			// One URL per item, at the item's index, in looping mode too.
			imageUrls = new String[items.size()];
			
			for(int j = 0; j < items.size(); j++) {
				try {
					switch(creativeType) {
						case ICON:
							imageUrls[j] = items.get(j).getIconUrl();
							break;
						case VERTICAL:
							imageUrls[j] = items.get(j).getVerticalImageUrl();
							break;
						case HORIZONTAL:
							imageUrls[j] = items.get(j).getHorizontalImageUrl();
							break;
						case GIF:
							imageUrls[j] = items.get(j).getGifUrl();
							break;
						case CUSTOM_CREATIVE1:
							imageUrls[j] = items.get(j).getCustomCreative1Url();
							break;
						case CUSTOM_CREATIVE2:
							imageUrls[j] = items.get(j).getCustomCreative2Url();
							break;
					}
				} catch(Exception e) {
					// Any exception from a getter leaves an empty URL, which the loader fails on
					// so the chain moves to the next item.
					imageUrls[j] = "";
				}
			}
			
			// Fallback for when setItems runs with no adapter set.
			if(getAdapter() == null) {
				if(items != null && items.size() > 0) {
					adapter = new AdPagerAdapter(activity, items);
					setAdapter(adapter);
				}
			}
			
			// Starts the chain that finds the first loadable image and shows its page.
			loadImage(0);
		}
	}
	
	
	/**
	 * Loads imageUrls[index] and, on failure or a null bitmap while online, moves to index + 1;
	 * the first success decides the page that is shown first.
	 */
	private void loadImage(final int index) {
		ImageLoader.getInstance().loadImage(imageUrls[index], imageOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The next URL is tried only while online, each URL once: the chain starts at 0 and
				// stops after the last. Offline, the chain stops.
				if(CmsUtils.isOnline(getContext()) && index + 1 < imageUrls.length)
					loadImage(index + 1);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only the first successful load computes the shared size; later loads in the same
				// cycle change nothing until release resets sizeCalculated.
				if(!sizeCalculated && loadedImage != null){
					// CALCULATING FACTOR FOR SCALING IMAGE TO FIT SCREEN WIDTH
					imageAspectRatio = (float)loadedImage.getWidth() / (float)loadedImage.getHeight();
					
					float xScale = (float)NativeAdsPager.this.getWidth() / (float)loadedImage.getWidth();
					float yScale = ((float)NativeAdsPager.this.getHeight() * imageHeightRatio) / (float)loadedImage.getHeight();
					// The smaller scale makes the image fit both the pager's width and its image
					// area; for example, a 1000x1000 pager with ratio 0.5 and a 1000x800 image
					// gives xScale 1.0, yScale 0.625, so 625x500.
					float scale = xScale < yScale ? xScale : yScale;
					
					scaledWidth = (int)((float)loadedImage.getWidth() * scale);
					scaledHeight = (int)((float)loadedImage.getHeight() * scale);
					
					sizeCalculated = true;
					// If the pager had no size yet the result is 0x0, which bind ignores.
					if(getAdapter() != null && getAdapter().getItemCount() > 0)
						showPage(index);
				} else if(loadedImage == null && CmsUtils.isOnline(getContext()) && index + 1 < imageUrls.length) 
						loadImage(index + 1);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	/**
	 * Fetches an image ahead of time and records its per-item size; negative or out-of-range
	 * indexes, empty URLs, images already in the active cache, and DISABLE mode all skip the
	 * fetch.
	 */
	private void preloadImage(final int index) {
		if(index >= 0) {
			if(imageUrls == null)
				return;
			if(index < imageUrls.length && imageUrls[index] != null && !imageUrls[index].equalsIgnoreCase("")) {
				if(cacheMode == CacheMode.MEMORY && MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrls[index], ImageLoader.getInstance().getMemoryCache()) == null
					|| cacheMode == CacheMode.INTERNAL_STORAGE && DiskCacheUtils.findInCache(imageUrls[index], ImageLoader.getInstance().getDiskCache()) == null)
					ImageLoader.getInstance().loadImage(imageUrls[index], imageOptions, new ImageLoadingListener() {
					
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// CALCULATING FACTOR FOR SCALING IMAGE TO FIT SCREEN WIDTH
							imageAspectRatio = (float)loadedImage.getWidth() / (float)loadedImage.getHeight();
							
							float xScale = (float)NativeAdsPager.this.getWidth() / (float)loadedImage.getWidth();
							float yScale = ((float)NativeAdsPager.this.getHeight() * imageHeightRatio) / (float)loadedImage.getHeight();
							float scale = xScale < yScale ? xScale : yScale;
								
							scaledWidths[index] = (int)((float)loadedImage.getWidth() * scale);
							scaledHeights[index] = (int)((float)loadedImage.getHeight() * scale);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
			}	
		}
	}
	
	/**
	 * Same as release; resume or restart must follow before setItems accepts items again.
	 */
	public void stop() {
		release();
	}
	
	/**
	 * Only clears the stopped flag; it does not rebuild pages or restart scrolling.
	 */
	public void resume() {
		stopped = false;
	}
	
	/**
	 * Unwraps ContextWrapper layers recursively until an Activity is found, or returns null.
	 */
	private static Activity getActivity(Context context) { 
		return context == null ? null : context instanceof Activity ? (Activity)context : context instanceof ContextWrapper ? getActivity(((ContextWrapper)context).getBaseContext()) : null; 
	}
	
	public void restart() {
		stopped = false;
		if(ready) {
			// An empty list, as after release, gets a new adapter with touchBlocked false, so the
			// logo page returns and touches are intercepted again; a null list is left as is.
			if(items != null && items.size() == 0) {
				touchBlocked = false;
				adapter = new AdPagerAdapter(getActivity(getContext()), items);
				setAdapter(adapter);
			}
			scrollToPosition(0);
		}
	}
	
	/**
	 * Blocks setItems until resume or restart, cancels auto scroll, and clearing autoScrollTask
	 * lets the next showPage create a new one.
	 */
	public void release() {
		stopped = true;
		
		sizeCalculated = false;
		userTouched = false;
		if(handler != null)
			handler.removeCallbacks(autoScrollTask);
		autoScrollTask = null;
		this.setOnTouchListener(null);
		
		// Must run before items is cleared only in the sense that it uses imageUrls, which stays
		// as it was until the next setItems.
		clearCache();
		
		// The adapter shares this list, but its page types are not rebuilt here.
		if(items != null)
			items.clear();
	}
	
	/**
	 * Evicts each non-empty URL from the cache of the current mode only; DISABLE evicts nothing.
	 */
	private void clearCache() {
			if(cacheMode == CacheMode.INTERNAL_STORAGE){
				if(imageUrls != null && imageUrls.length > 0)
					for(int i = 0; i < imageUrls.length; i++) {
						if(imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase(""))
							DiskCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getDiskCache());
					}
			} else if(cacheMode == CacheMode.MEMORY) {
				if(imageUrls != null && imageUrls.length > 0)
					for(int i = 0; i < imageUrls.length; i++) {
						if(imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase(""))
							MemoryCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getMemoryCache());
					}
			}	
	}
	
	/**
	 * Rebinds all pages so the new scaled size applies, then jumps to the item, one page further
	 * in looping mode because of the leading logo.
	 */
	private void showPage(final int index) {
		if(getAdapter() != null && getAdapter().getItemCount() > 0) {
			getAdapter().notifyDataSetChanged();
			
			if(looping && items != null) {
				scrollToPosition(index + 1);
				if(this.preloadNext && getAdapter() != null && getAdapter().getItemCount() > 1 && items != null && items.size() > 0)
					preloadImage((index + 1) % items.size());
			} else {
				scrollToPosition(index);
				if(this.preloadNext && getAdapter() != null && getAdapter().getItemCount() > 1 && items != null && items.size() > 0)
					preloadImage((index + 1) % items.size());
			}
			
			this.setVisibility(View.VISIBLE);
			
			// Restores full opacity at once in case the view was faded out.
			animate().alpha(1.0f).setDuration(0).start();
			
			// RUNNING AUTO SCROLL TASK FOR SLIDESHOW IF GIVEN
			if(handler == null)
				handler = new Handler();
			
			// Only one task exists at a time, and none is created after the user has touched the
			// pager.
			if(autoScrollTask == null && !userTouched) {
				autoScrollTask = new Runnable() {
					
					@Override
					public void run() {
						if(getAdapter() != null && getAdapter().getItemCount() > 0) {
							// Advances one page and wraps to page 0 after the last, for example
							// from page 3 of 4 back to 0, which is the logo in looping mode.
							smoothScrollToPosition((getActualCurrentPosition() + 1) % getAdapter().getItemCount());
							if(preloadNext && getAdapter().getItemCount() > 1)
								preloadImage((getActualCurrentPosition() + 2) % getAdapter().getItemCount());
							if(handler != null)
								handler.postDelayed(this, autoScrollDelay);
						} 
					}
				};
				if(handler != null)
					handler.postDelayed(autoScrollTask, autoScrollDelay);
			}
		}
	}
	
	private void showToast(String message) {
		showMessage(message, 30, 2, true);
	}
	
	/**
	 * Assumes the toast's default view is a LinearLayout whose first child is its TextView; a text
	 * size of 0 becomes 30.
	 */
	private void showMessage(String message, int textSize, final int duration, boolean center) {
		final Toast errorToast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
		TextView toastText = (TextView)((LinearLayout)errorToast.getView()).getChildAt(0);
		toastText.setGravity(Gravity.CENTER);
		toastText.setTextSize(textSize == 0 ? 30f : textSize);
		
		if(center)
			errorToast.setGravity(Gravity.CENTER, 0, 0);
		
		// The toast is shown once, and again when the timer finishes if duration is above 1. The
		// timer takes duration - 1 seconds.
		if(duration > 1) {
			errorToast.show();
			
			new CountDownTimer((duration - 1) * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {}

				@Override
				public void onFinish() {
					errorToast.show();
				}
				
			}.start();
		} else errorToast.show();
	}
	
	class AdPagerAdapter extends RecyclerView.Adapter {
		
		Activity activity;
		private ArrayList<CmsNativeAd> pageItems = null;
		public ArrayList<Integer> itemTypes;

		public AdPagerAdapter(Activity activity, ArrayList<CmsNativeAd> okItems) {
			this.activity = activity;
			pageItems = okItems;
			itemTypes = new ArrayList<Integer>();
			buildItemTypes();
		}
		
		/**
		 * Before items arrive with a nonzero logo, the logo page is always added; afterwards, or
		 * with no logo resource, it is kept only in looping mode, followed by one entry per item.
		 */
		public void buildItemTypes() {
			itemTypes.clear();
			if(touchBlocked || logoImageRes == 0) {
				if(looping)
					itemTypes.add(ViewType.LOGO.ordinal());
			} else {
				itemTypes.add(ViewType.LOGO.ordinal());
			}
			
			if(pageItems != null && pageItems.size() > 0) {
				for(int i = 0; i < pageItems.size(); i++) {
					// createHolder tells NATIVE_AD apart from the logo by "greater than LOGO".
					itemTypes.add(ViewType.NATIVE_AD.ordinal());
				}
			}		
		}
		
		@Override
		public int getItemViewType(int position) {
			return itemTypes.get(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((PageHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
		
		public PageHolder createHolder(ViewGroup parent, int viewType) {
			// Any type above LOGO gets an ad holder using the item layout; everything else gets a
			// logo holder.
			return viewType > ViewType.LOGO.ordinal() ? new AdHolder(LayoutInflater.from(getContext()).inflate(itemLayoutRes, parent, false)) : new LogoHolder(LayoutInflater.from(getContext()).inflate(NativeAdsPager.this.logoLayoutRes, parent, false));
		}
		
		/**
		 * A title over 20 characters keeps its first 20 plus an ellipsis; for example, a
		 * 25-character title becomes 20 characters and the ellipsis.
		 */
		private String truncateTitle(String value) {
			if(value == null || value.equalsIgnoreCase(""))
				return value;
			
			int charCount = 20;
			
			if(value.length() > charCount)
				value = value.subSequence(0, charCount) + "\u2026";
				
			return value;
		}
		
		/**
		 * Button text is cut to 25 characters with no ellipsis; null and empty values pass through
		 * unchanged.
		 */
		private String truncateButtonText(String value) {
			if(value == null || value.equalsIgnoreCase(""))
				return value;
			
			int charCount = 25;
			
			if(value.length() > charCount)
				value = value.subSequence(0, charCount).toString();
				
			return value;
		}
		
		public void bindHolder(PageHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			return itemTypes.size();
		}
		
		/**
		 * fadeInPlayed is shared by all holders, so only the first page whose image loads after
		 * setItems fades in.
		 */
		private void fadeIn(final View view) {
			if(!fadeInPlayed) {
				fadeInPlayed = true;
				ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(animDuration).start();
			}
		}
		
		class PageHolder extends RecyclerView.ViewHolder {

			public PageHolder(View _itemView) {
				super(_itemView);
			}
			
			public void bind(int position) {}
		}
		
		class LogoHolder extends PageHolder {
			
			ImageView logoImage;
			ProgressBar progressBar;
			
			public LogoHolder(View _itemView) {
				super(_itemView);
				logoImage = (ImageView)_itemView.findViewById(R.id.imgLogo);
				progressBar = (ProgressBar)_itemView.findViewById(R.id.pgLoading);
			}
			
			@Override
			public void bind(int position) {
				// A recycled holder starts from the logo-visible state before the branch below
				// decides.
				progressBar.setVisibility(View.GONE);
				logoImage.setVisibility(View.VISIBLE);
				
				// With PROGRESS_BAR style and no items yet, the progress bar shows and the logo
				// stays hidden.
				if(touchBlocked || loadingStyle != LoadingStyle.PROGRESS_BAR) {
					progressBar.setVisibility(View.GONE);
					logoImage.setVisibility(View.VISIBLE);
					logoImage.setImageResource(logoImageRes);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					logoImage.setVisibility(View.GONE);
				}				
			}
			
		}
		
		class AdHolder extends PageHolder {

			View registrationView;
			
			ImageView adImage;
			TextView titleText;
			TextView bodyText;
			TextView buttonText;
			
			RelativeLayout adTextHolder;
			RelativeLayout mustViewHolder;
			
			LinearLayout itemRoot;
			LinearLayout mustViewAdTextHolder;
			
			ProgressBar progressBar;
			
			/**
			 * The item layout must contain the button, title and body text views, since their
			 * colors are set here; colors are applied once per holder, at creation.
			 */
			public AdHolder(View _itemView) {
				super(_itemView);
				
				adImage = (ImageView)_itemView.findViewById(R.id.imgNativeAd);
				
				// Falls back to the default registration view if the configured id is not in this
				// layout.
				registrationView = _itemView.findViewById(registrationViewId);
				if(registrationView == null)
					registrationView = _itemView.findViewById(R.id.viewForRegistration);
				
				// Warn the developer that a ViewGroup can't be registered
				if(registrationView instanceof ViewGroup && !CmsUtils.isReleaseMode(getContext()))
					showToast("Greska - u setup() f-ji ne moze biti registrovan view tipa ViewGroup, ili upisi 0 ili registruj neki drugi view");
				
				buttonText = (TextView)_itemView.findViewById(R.id.txtNativeAdButtonTitle);
				titleText = (TextView)_itemView.findViewById(R.id.txtNativeAdTitle);
				bodyText = (TextView)_itemView.findViewById(R.id.txtAdText);
				
				mustViewHolder = (RelativeLayout)_itemView.findViewById(R.id.rlMustViewHolder);
				adTextHolder = (RelativeLayout)_itemView.findViewById(R.id.rlAdTextHolder);
				itemRoot = (LinearLayout)_itemView.findViewById(R.id.llNativeItemRoot);
				
				mustViewAdTextHolder = (LinearLayout)_itemView.findViewById(R.id.llMustViewAdTextHolder);
				
				buttonText.setTextColor(buttonTextColor);
				titleText.setTextColor(titleTextColor);
				bodyText.setTextColor(bodyTextColor);
				
				progressBar = (ProgressBar)_itemView.findViewById(R.id.pgLoading);
			}
			
			@Override
			public void bind(int position) {
				
				// The page stays hidden until its image has loaded.
				itemRoot.setVisibility(View.INVISIBLE);
				mustViewAdTextHolder.setVisibility(View.INVISIBLE);
				
				if(pageItems != null) {
					// In looping mode position 0 is the logo, so position 1 maps to item 0.
					if(looping && position > 0)
						position -= 1;
					if(position > pageItems.size())
						position = 0;
					if(pageItems.size() != 0) {
						
						// Per-item sizes from preloading win over the shared size; with neither,
						// the layout's own image size is kept.
						if(scaledWidths != null && scaledHeights != null && scaledWidths[position] > 0 && scaledHeights[position] > 0) {
							RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(scaledWidths[position], scaledHeights[position]);
							lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							adImage.setScaleType(ImageView.ScaleType.FIT_XY);
							adImage.setLayoutParams(lParams);
							adImage.invalidate();
						} else if(scaledWidth > 0 && scaledHeight > 0){
							RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
							lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							adImage.setScaleType(ImageView.ScaleType.FIT_XY);
							adImage.setLayoutParams(lParams);
							adImage.invalidate();
						}
						
						if(pageItems != null){
							if(cutText){
								titleText.setText(truncateTitle(pageItems.get(position).getTitle()));
								buttonText.setText(truncateButtonText(pageItems.get(position).getButtonText()));
							}else{
								titleText.setText(pageItems.get(position).getTitle());
								buttonText.setText(pageItems.get(position).getButtonText());
							}
							
						}

						// The progress bar shows while loading; a loaded bitmap hides it, reveals
						// the page and fades it in if enabled.
						ImageLoader.getInstance().displayImage(imageUrls[position], adImage, imageOptions, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								if(progressBar != null)
									progressBar.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if(loadedImage != null && progressBar != null && itemRoot != null){
									progressBar.setVisibility(View.INVISIBLE);
									itemRoot.setVisibility(View.VISIBLE);
									if(fadeInEnabled) {
										fadeIn(itemRoot);
									}
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
						
						if(pageItems != null) {
							// The ad is registered on every bind, against the holder's
							// registration view.
							pageItems.get(position).registerViewForInteraction(activity, registrationView);
							
							View mustView = pageItems.get(position).getMustView(getContext());
							
							if(mustViewHolder != null) {	
								// Old content is removed first so a recycled holder never shows
								// two views; the text holder shows only when the ad supplies one.
								if(mustViewHolder.getChildCount() > 0)
									mustViewHolder.removeAllViews();
								
								if(mustView != null) {
									mustViewHolder.addView(mustView);
									mustViewAdTextHolder.setVisibility(View.VISIBLE);
								}
								else
									mustViewAdTextHolder.setVisibility(View.GONE);

							}
						}
					}
				}
			}
		}		
	}
}
