/*
 * Backs a RecyclerView feed of posts, optionally topped by one header row that shows a failed send
 * with redo and give-up buttons. Incoming FlowPost lists are wrapped in PostItem objects that
 * lazily cache derived text, avatar URLs, media and like avatars. They are then merged into the
 * items list by post time, newest first, through the shared filteredItems scratch list. Adapter
 * positions are offset by one whenever hasHeader is set, and getItem, removeItemById and
 * onLikeChanged translate between the two numbering schemes. Partial rebinds arrive as payloads
 * that adjust like and comment state in the post and redraw only those views, while taps are
 * routed back through PostActionListener, ItemClickListener and FailureActionListener.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenranix.library.image.HImageGrid;
import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.HashTagActivity;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.AddListComment;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.image.FlowVideoCover;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowPostAdapter extends RecyclerView.Adapter {
	private static final String TAG = FlowPostAdapter.class.getSimpleName();
	/**
	 * View type codes returned by getItemViewType; TYPE_CONTENT and TYPE_VIDEO share values with
	 * PostItem.TYPE_PICTURE and PostItem.TYPE_VIDEO, but getItemViewType maps between them
	 * explicitly.
	 */
	private final int TYPE_FAILURE = 1;
	private final int TYPE_CONTENT = 2;
	private final int TYPE_VIDEO = 3;
	private PostActionListener postActionListener;
	private ItemClickListener	   itemClickListener;
	private Context context;
	private Activity										activity;
	/**
	 * Posts in display order, newest first; created lazily by the mutating methods and by
	 * getItems, so code reading it directly must handle null.
	 */
	private List<PostItem>				  items;
	/**
	 * Scratch output of mergeItems and mergeItem; its contents are copied back into items right
	 * after a successful merge, so it holds nothing meaningful between calls.
	 */
	private List<PostItem>				  filteredItems;
	private ImageLoader										pictureImageLoader;
	private ImageLoader										likeImageLoader;
	private List<Pattern>									commentPatterns;
	private Pattern											mentionPattern;
	private Pattern											hashTagPattern;
	private TagClickListener								tagClickListener;
	/**
	 * When true, adapter position 0 is the send-failure row and every post sits one position later
	 * than its index in items.
	 */
	private boolean										 hasHeader = false;
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;
	private Comparator<PostItem>							postComparator;
	private me.nereo.multi_image_selector.util.VideoThumbLoader				videoCoverLoader;
	private ImageInfo										moreIconInfo;
	/**
	 * Colour given to the mention and hashtag spans built in PostItem.getContentText.
	 */
	private int highlightColor											 = Color.parseColor("#ee2668");
	private int fallbackColor											 = Color.RED;
	/**
	 * Both set to 79dp in pixels in the constructor; likeImageLoader forces each like avatar to
	 * this square size.
	 */
	private int imageWidth;
	private int imageHeight;
	private FailureActionListener failureActionListener;

	public FlowPostAdapter(Context context) {
		this.context = context;

		// Orders two items newest first: the same post id compares equal, otherwise the later
		// parsed time wins, and equal times fall back to the id strings. For times 200 and 100,
		// comparePostTime gives 1, which is negated to -1, so the 200 item sorts ahead.
		this.postComparator = new Comparator<PostItem>() {
			@Override
			public int compare(PostItem o1, PostItem o2) {
				return compareItems(o1, o2);
			}

			public int compareItems(PostItem o1, PostItem o2) {
				if (o1 != null && o2 != null && TextUtils.equals(o1.post.getId(), o2.post.getId())) {
					return 0;
				} else {
					int bret = comparePostTime(o1 == null ? null : o1.post, o2 == null ? null : o2.post);
					// With equal times and both items present the ids decide; because the whole
					// result is negated, the larger id comes first.
					int nRet = bret == 0 ? (o1 == null || o2 == null ? bret : o1.post.getId().compareTo(
							o2.post.getId())) : bret;
					return -nRet;
				}
			}
		};

		// 79dp converted to pixels with the display density, e.g. 237 px at a density of 3.
		imageHeight = imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79f, context.getResources().getDisplayMetrics());
		// Loader for the post picture grid: a non-null thumbnail URL selects the network path,
		// which fetches bigImageUrl center-cropped with full disk caching; otherwise a non-zero
		// resource id is drawn directly. Exceptions thrown by the Glide calls are logged instead
		// of propagating to the grid.
		pictureImageLoader = new ImageLoader() {
			@Override
			public void load(Context context, ImageView imageView, ImageInfo info) {
				if (info.thumbnailUrl != null) {
					try {
						Glide.with(FlowPostAdapter.this.context)
								.load(info.bigImageUrl)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.centerCrop()
								.placeholder(R.drawable.flow_post_pic_bg)
								.dontAnimate()
								.priority(Priority.NORMAL)
								.into(imageView);
					} catch (Exception e) {
						LogUtil.error(TAG, "onDisplayImage: ", e);
					}
				} else if (info.resourceId != 0) {
					try {
						Glide.with(FlowPostAdapter.this.context)
								.load(info.resourceId).dontAnimate().priority(Priority.NORMAL)
								.into(imageView);
					} catch (Exception e) {
						LogUtil.error(TAG, "onDisplayImage: ", e);
					}
				}
			}
		};

		// Loader for the like avatar strip. Unlike the picture loader it checks the resource id
		// first, which is how the shared moreIconInfo cell is drawn. Both paths are resized to
		// imageWidth by imageHeight, rounded through getTransformations and loaded at high
		// priority.
		likeImageLoader = new ImageLoader() {
			@Override
			public void load(final Context context, final ImageView imageView, final ImageInfo info) {
				if (info.resourceId != 0) {
					try {
						Glide.with(FlowPostAdapter.this.context)
								.load(info.resourceId)
								.override(imageWidth, imageHeight)
								.transform(getTransformations())
								.priority(Priority.HIGH)
								.into(imageView);
					} catch (Exception e) {
						LogUtil.error(TAG, "onDisplayImage: ", e);
					}
				} else if (info.thumbnailUrl != null) {
					try {
						Glide.with(FlowPostAdapter.this.context)
								.load(info.thumbnailUrl)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.override(imageWidth, imageHeight)
								.transform(getTransformations())
								.placeholder(R.drawable.ic_flow_like_portrait)
								.dontAnimate()
								.priority(Priority.HIGH)
								.into(imageView);
					} catch (Exception e) {
						LogUtil.error(TAG, "onDisplayImage: ", e);
					}
				}
			}
		};

		// Cell appended as the last entry of a like grid when a post has more than ten likes; see
		// PostItem.getLikeImages.
		moreIconInfo = new ImageInfo();
		moreIconInfo.resourceId = R.drawable.ic_flow_more;

		videoCoverLoader = new me.nereo.multi_image_selector.util.VideoThumbLoader();
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Creates the single rounded-corner transformation on first use and returns the same array
	 * afterwards, so every avatar load shares one instance.
	 */
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getTransformations() {
		if (transformations == null) {
			transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[1];
			transformations[0] = new RoundedCornersTransformation2(context, 3.0F);
		}
		return transformations;
	}
	/**
	 * Returns the first item whose id does not start with SELF_FLOW, or null when the list is
	 * null, empty or holds only such items. Each id must be non-null, since startsWith is called
	 * on it.
	 */
	public PostItem getFirstPostItem() {
		if (items != null && !items.isEmpty()) {
			for(PostItem item : items) {
				if (!item.post.getId().startsWith("SELF_FLOW")) return item;
			}
		}

		return null;
	}
	/**
	 * Same search as getFirstPostItem but from the end, which under the newest-first order gives
	 * the oldest item whose id does not start with SELF_FLOW.
	 */
	public PostItem getLastPostItem() {
		if (items != null && !items.isEmpty()) {
			for (int i = items.size() - 1; i >= 0; --i) {
				PostItem item = items.get(i);
				if (!item.post.getId().startsWith("SELF_FLOW")) return item;
			}
		}

		return null;
	}

	/**
	 * Appends without merging or sorting, so the caller must pass items already older than the
	 * current tail to keep the newest-first order.
	 */
	public void addItems(List<PostItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<PostItem>();
		}
		this.items.addAll(items);
	}

	/**
	 * Merges a newest-first list into the current items like the merge step of merge sort, writing
	 * the result into filteredItems and returning true only when the input was non-empty. A post
	 * present in both lists keeps its existing PostItem object, takes the incoming FlowPost and
	 * has its caches rebuilt. Requires this.items to be non-null; replaceItems and updateItems
	 * create it first.
	 */
	public boolean mergeItems(List<PostItem> items) {
		if (this.filteredItems == null) {
			this.filteredItems = new ArrayList<PostItem>();
		}
		List<PostItem> localItems = this.items;
		if (items != null && !items.isEmpty()) {
			this.filteredItems.clear();
			int i = 0, j = 0;
			// Two-pointer walk in which equal times favour the local item, because comp >= 0 picks
			// it. Local [t=300, t=100] with incoming [t=200] gives 300, then 200 from the incoming
			// list, then 100 through the tail loop.
			while (i < localItems.size() && j < items.size()) {
				PostItem lp = localItems.get(i);
				PostItem sp = items.get(j);
				FlowPost fp = sp.post;
				if (TextUtils.equals(lp.post.getId(), fp.getId())) {
					lp.post = fp;
					// Drops the comment and like caches built for the old FlowPost, then rebuilds
					// the comment texts right away.
					lp.reset();
					lp.refreshComments();
					i++;
					j++;
					this.filteredItems.add(lp);
				} else {
					int comp = compareItem(lp, fp);
					if (comp >= 0) {
						i++;
						this.filteredItems.add(lp);
					} else {
						j++;
						this.filteredItems.add(sp);
					}
				}
			}
			// Whichever list is not exhausted is already older than everything added so far, so it
			// is appended unchanged.
			for (; i < localItems.size(); ++i)
				this.filteredItems.add(localItems.get(i));
			for (; j < items.size(); ++j)
				this.filteredItems.add(items.get(j));
			return true;
		}
		return false;
	}

	/**
	 * Single-item version of mergeItems that copies local items to filteredItems until it meets
	 * the same post id or the first older local post. A match updates the existing PostItem in
	 * place and leaves the incoming item unused. Otherwise the incoming item is inserted at that
	 * point, or appended when every local post is newer or equal. Local times [300, 100] and a new
	 * post at 200 yield [300, 200, 100].
	 */
	private boolean mergeItem(PostItem item) {
		if (this.filteredItems == null) {
			this.filteredItems = new ArrayList<PostItem>();
		}
		List<PostItem> localItems = this.items;
		if (item != null) {
			this.filteredItems.clear();
			int i = 0;
			while (i < localItems.size()) {
				PostItem lp = localItems.get(i);
				FlowPost fp = item.post;
				if (TextUtils.equals(lp.post.getId(), fp.getId())) {
					lp.post = fp;
					lp.reset();
					lp.refreshComments();
					// the updated item is added by the tail loop below
					break;
				} else {
					int comp = compareItem(lp, fp);
					if (comp >= 0) {
						this.filteredItems.add(lp);
					} else {
						this.filteredItems.add(item);
						break;
					}
				}
				i++;
			}
			// Reached only when the loop ran off the end without a match or an insert, meaning the
			// new post is the oldest.
			if (i == localItems.size()) {
				this.filteredItems.add(item);
			}
			for (; i < localItems.size(); ++i)
				this.filteredItems.add(localItems.get(i));
			return true;
		}
		return false;
	}

	/**
	 * Compares the local item's post time against a bare post; a positive result means the local
	 * post is newer.
	 */
	public int compareItem(PostItem lp, FlowPost sp) {
		return comparePostTime((lp == null ? null : lp.post), sp);
	}

	/**
	 * Times are decimal strings parsed as longs. A null post, a null time or an unparsable time
	 * all count as 0, so such posts sort as oldest and two of them compare equal. Returns only 1,
	 * 0 or -1.
	 */
	public int comparePostTime(FlowPost fp1, FlowPost fp2) {
		long ft1 = 0, ft2 = 0;
		if (fp1 != null) {
			try {
				ft1 = Long.valueOf(fp1.getTime());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (fp2 != null) {
			try {
				ft2 = Long.valueOf(fp2.getTime());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ft1 > ft2 ? 1 : (ft1 == ft2 ? 0 : -1);
	}

	/**
	 * Wraps each post and warms its caches (avatar URL, time text, first three comment texts, like
	 * avatar URLs) before the list reaches the adapter, so binding does less work. A null input
	 * gives an empty list, which replaceItems treats as nothing to merge.
	 */
	public List<PostItem> toPostItems(List<FlowPost> posts) {
		List<PostItem> list = null;
		if (posts == null) {
			list = new ArrayList<PostItem>();
		} else {
			list = new ArrayList<PostItem>(posts.size());
			for (FlowPost p : posts) {
				PostItem item = new PostItem(p);
				item.setContext(context);
				item.getAvatarUrl();
				item.getTimeText();
				item.cacheCommentTexts();
				p.getLikeImageUrls();
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Same wrapping as toPostItems for one post, but without warming the like avatar URLs.
	 */
	public PostItem toPostItem(FlowPost post) {
		PostItem item = null;
		item = new PostItem(post);
		item.setContext(context);
		item.getAvatarUrl();
		item.getTimeText();
		item.cacheCommentTexts();
		return item;
	}

	/**
	 * Removes the first item with the given id and returns its adapter position, shifted by one
	 * when a header is shown, ready for a notifyItemRemoved call; returns -1 if nothing matches.
	 * Removing inside the index loop is fine here only because the method returns at once.
	 */
	public int removeItemById(String id) {
		if (items != null) {
			for (int index = 0; index < items.size(); ++index) {
				PostItem item = items.get(index);
				if (TextUtils.equals(id, item.post.getId())) {
					items.remove(item);
					if (isHasHeader()) index += 1;
					return index;
				}
			}
		}

		return -1;
	}

	/**
	 * Walks backwards so that removing by index does not skip the element that shifts into the
	 * freed slot; returns how many items whose id starts with SELF_FLOW were removed.
	 */
	public int removeSendingItems() {
		int n = 0;
		if (items != null) {
			for (int i = items.size() - 1; i >= 0; --i) {
				PostItem item = items.get(i);
				if (item.post.getId().startsWith("SELF_FLOW")) {
					n++;
					items.remove(i);
				}
			}
		}

		return n;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	/**
	 * Unlike setHasHeader this refreshes the whole list, but only when the flag actually changes,
	 * because every post position moves by one.
	 */
	public void updateHeader(boolean hasHeader) {
		boolean update = (this.hasHeader != hasHeader);
		this.hasHeader = hasHeader;
		if (update) {
			notifyDataSetChanged();
		}
	}

	public void setFailureActionListener(FailureActionListener failureActionListener) {
		this.failureActionListener = failureActionListener;
	}

	/**
	 * Removes every post by the given uid through the iterator, which avoids a
	 * ConcurrentModificationException, and returns the count removed; the adapter is not notified
	 * here.
	 */
	public int removeItemsByUid(String uid) {
		int n = 0;
		if (items != null) {
			Iterator<PostItem> iter = items.iterator();
			while (iter.hasNext()) {
				PostItem item = iter.next();
				if (TextUtils.equals(item.post.getUid(), uid)) {
					n++;
					iter.remove();
				}
			}
		}

		return n;
	}

	/**
	 * Truncates items to its first index entries, removing from the end; returns false without any
	 * change when index is at or past the size. A negative index clears the whole list.
	 */
	public boolean removeItemsFrom(int index) {
		if (items != null && items.size() > index) {
			for (int i = items.size() - 1; i >= index; --i) {
				items.remove(i);
			}

			return true;
		}

		return false;
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Merges one item into place by time and swaps the merged result into items; returns false for
	 * a null item. No notify call is made here.
	 */
	public boolean insertItem(PostItem item) {
		if (items == null) {
			items = new ArrayList<PostItem>();
		}
		boolean flag = false;
		if (mergeItem(item)) {
			items.clear();
			items.addAll(filteredItems);
			flag = true;
		}
		return flag;
	}

	/**
	 * Merges the given list into the current items by time rather than replacing them, so existing
	 * posts absent from the input stay. A null or empty input leaves items untouched.
	 */
	public void replaceItems(List<PostItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<PostItem>();
		}
		if (mergeItems(items)) {
			this.items.clear();
			this.items.addAll(filteredItems);
		}
	}

	/**
	 * Removes posts whose time string sorts strictly before startTime; see removeItemsByTime.
	 */
	public void removeItemsAfterTime(String startTime) {
		removeItemsByTime(startTime, false);
	}

	/**
	 * Compares minTime with each post's time as strings, lexicographically, unlike comparePostTime
	 * which parses numbers. Posts with a smaller time are removed, and with bInclude those with an
	 * equal time too; a null minTime removes nothing. With minTime "150", a post at "100" is
	 * removed and one at "200" is kept.
	 */
	public void removeItemsByTime(String minTime, boolean bInclude) {
		if (items != null) {
			Iterator<PostItem> iter = items.iterator();
			while (iter.hasNext()) {
				PostItem item = iter.next();
				int compRet = minTime == null ? 0 : minTime.compareTo(item.post.getTime());
				if (minTime != null) {
					if (bInclude) {
						if (compRet >= 0) {
							iter.remove();
						}
					} else if (compRet > 0) iter.remove();
				}
			}
		}
	}

	/**
	 * Same steps as replaceItems: merge by time, then copy the merged list back into items.
	 */
	public void updateItems(List<PostItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<PostItem>();
		}
		if (mergeItems(items)) {
			this.items.clear();
			this.items.addAll(filteredItems);
		}
	}

	public boolean insertPost(FlowPost post) {
		return insertItem(toPostItem(post));
	}

	/**
	 * Converts and merges, so posts already shown keep their PostItem objects.
	 */
	public void setPosts(List<FlowPost> posts) {
		replaceItems(toPostItems(posts));
	}

	/**
	 * Never returns null: creates and keeps an empty list on the first call, so callers may add to
	 * it directly.
	 */
	public List<PostItem> getItems() {
		if (items == null) {
			items = new ArrayList<PostItem>();
		}
		return items;
	}

	/**
	 * Converts an adapter position to an index in items; returns null for the header row or any
	 * position out of range.
	 */
	public PostItem getItem(int position) {
		if (hasHeader) {
			--position;
		}
		return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
	}
	/**
	 * Finds the post matching the event's momentId and requests a partial rebind with the event as
	 * payload, which onBindViewHolder routes to bindLike with action 0. The header offset is added
	 * to the index, and only the first match is notified.
	 */
	public void onLikeChanged(OperateLike item) {
		if(items == null) return;
		for(int i=0;i<items.size();i++){
			if(TextUtils.equals(items.get(i).post.getId(),item.momentId)){
				if(isHasHeader()){
					notifyItemChanged(i+1,item);
				}else {
					notifyItemChanged(i,item);
				}
				return ;
			}
		}
	}
	public void setPostActionListener(PostActionListener postActionListener) {
		this.postActionListener = postActionListener;
	}

	/**
	 * get total number of items
	 */
	@Override
	public int getItemCount() {
		// One row for the header when shown, plus one per post.
		int n = 0;

		if (hasHeader) {
			n++;
		}

		if (items == null) {
			n += 0;
		} else {
			n += items.size();
		}

		return n;
	}

	/**
	 * The header row is TYPE_FAILURE; every other row asks its PostItem, which picks video from
	 * its first media entry. getItem returns a non-null item here as long as position is below
	 * getItemCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (hasHeader && position == 0) {
			return TYPE_FAILURE;
		} else if (getItem(position).getPostType() == PostItem.TYPE_VIDEO) {
			return TYPE_VIDEO;
		} else {
			return TYPE_CONTENT;
		}
	}

	/**
	 * Each view type has its own layout; any type other than the failure and content codes gets
	 * the video layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view;

		if (viewType == TYPE_FAILURE) {
			// inflate layout
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_sent_failure, parent, false);
			viewHolder = new SendFailureViewHolder(view);
		} else if (viewType == TYPE_CONTENT) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_content, parent, false);
			viewHolder = new PictureViewHolder(view, postActionListener);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_video, parent, false);
			viewHolder = new VideoViewHolder(view, postActionListener);
		}

		return viewHolder;
	}

	/**
	 * With no payload this falls through to the full bind. Otherwise only the first payload is
	 * read: the strings LIKE and DISLIKE toggle the like state locally, AddComment prepends the
	 * new comment, OperateLike applies event like data, and AddListComment refreshes the comment
	 * texts. Any other payload binds nothing.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			Object tag = payloads.get(0);
			PostViewHolder postViewHolder = (PostViewHolder) holder;
			if ("LIKE".equals(tag)) {
				bindLike(postViewHolder, getItem(position), 1, null);
			} else if ("DISLIKE".equals(tag)) {
				bindLike(postViewHolder, getItem(position), 2, null);
			} else if (tag instanceof AddComment) {
				PostItem item = getItem(position);
				FlowPost post = item.post;
				post.setTotalCommentNum(((AddComment) tag).totalCommentNum);
				// The newest comment goes to index 0, then the fourth entry is dropped; removing a
				// single entry keeps the list at three when it held three before the add.
				post.getComment().add(0, ((AddComment) tag).comment);
				if (post.getComment().size() > 3) {
					post.getComment().remove(3);
				}
				bindComments(postViewHolder, item);
			}
			else if(tag instanceof OperateLike){
				bindLike(postViewHolder, getItem(position), 0, (OperateLike)tag);
			} else if (tag instanceof AddListComment) {
				PostItem item = getItem(position);
				// Drops the cached comment spans so bindComments rebuilds them; the per-slot id
				// check alone would keep the old text for a slot whose comment id is unchanged.
				item.clearCommentCache();
				FlowPost post = item.post;
				post.setTotalCommentNum(((AddListComment)tag).totalCommentNum);
				if (post.getComment().size() > 3) {
					post.getComment().remove(3);
				}
				bindComments(postViewHolder, item);
			}
		}
	}

	/**
	 * Full bind. The header row shows the pending post's first file when the pending store has
	 * one, otherwise a video thumbnail from the path saved under send_vedio_failed, and nothing
	 * when neither exists. Post rows fill the poster, text, date, location, likes and comments,
	 * then the picture grid or the video cover depending on the view type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof SendFailureViewHolder) {
			SendFailureViewHolder failureHolder = (SendFailureViewHolder) holder;
			FileUploadService.PendingPostStore store = new FileUploadService.PendingPostStore(context);
			UpWritePost writePost = store.loadPendingPost();
			if (writePost != null && writePost.files != null && writePost.files.size() > 0) {
				try {
					Glide.with(context)
							.load(writePost.files.get(0))
							.into(failureHolder.failureImage);
				} catch (Exception e) {
					LogUtil.error(TAG, "onDisplayImage: ", e);
				}
			} else {
				String path = PrefsUtil.getString(App.getAppContext(), "send_vedio_failed");
				if (!TextUtils.isEmpty(path)) {
					me.nereo.multi_image_selector.util.VideoThumbLoader loader = new me.nereo.multi_image_selector.util.VideoThumbLoader();
					loader.load(0l, path, failureHolder.failureImage, 0l);
				}
			}
		} else {
			PostViewHolder postViewHolder = (PostViewHolder) holder;
			PostItem postItem = getItem(position);
			FlowPost post = postItem.post;
			// The avatar uses the cached URL and the shared rounded transformation; a failure is
			// logged and the placeholder stays.
			try {
				Glide.with(context)
						.load(postItem.getAvatarUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(getTransformations())
						.placeholder(R.drawable.ic_flow_like_portrait)
						.into(postViewHolder.posterAvatar);
			} catch (Exception e) {
				LogUtil.error(TAG, "onDisplayImage: ", e);
			}

			postViewHolder.posterName.setText(post.getUser().getName());
			if (!TextUtils.isEmpty(post.getUser().getNickname())) {
				postViewHolder.nickName.setText(post.getUser().getNickname());
				postViewHolder.nickName.setVisibility(View.VISIBLE);
			} else {
				postViewHolder.nickName.setVisibility(View.GONE);
			}

			postViewHolder.certifiedMark.setVisibility(post.isCertificated() ? View.VISIBLE : View.GONE);

			// getContentText returns an empty string for blank content, which hides the text view
			// instead of leaving an empty gap.
			if (TextUtils.isEmpty(postItem.getContentText())) {
				postViewHolder.contentView.setVisibility(View.GONE);
			} else {
				postViewHolder.contentView.setVisibility(View.VISIBLE);
				postViewHolder.contentView.setText(postItem.getContentText());
			}

			postViewHolder.dateView.setText(postItem.getTimeText());

			if (!TextUtils.isEmpty(post.getLocation())) {
				postViewHolder.locationLayout.setVisibility(View.VISIBLE);
				postViewHolder.locationText.setText(post.getLocation());
			} else {
				postViewHolder.locationLayout.setVisibility(View.GONE);
			}

			// Action 0 with no event binds the current like state without animation and reuses the
			// cached like avatars.
			bindLike(postViewHolder, postItem, 0, null);

			bindComments(postViewHolder, postItem);

			int postType = getItemViewType(position);
			if (postType == TYPE_CONTENT) {
				PictureViewHolder picHolder = (PictureViewHolder) postViewHolder;
				// Reuses the grid's existing adapter when a recycled holder already has one, then
				// resets its images for this post.
				ImageGridAdapter imageGridAdapter = picHolder.pictureGrid.getAdapter() == null ? new ImageGridAdapter() : picHolder.pictureGrid.getAdapter();
				imageGridAdapter.setImages(postItem.getImageInfos());
				picHolder.pictureGrid.setAdapter(imageGridAdapter);
			} else if (postType == TYPE_VIDEO) {
				VideoViewHolder videoViewHolder = (VideoViewHolder) postViewHolder;
				// Passes null to bindVideo when the post has no media entries.
				if (!postItem.getMediaList().isEmpty()) {
					videoViewHolder.bindVideo(postItem.getMediaList().get(0));
				} else {
					videoViewHolder.bindVideo(null);
				}
			}
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof VideoViewHolder) {
			VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
		}
	}

	/**
	 * Shows the count, divider and container only when the post reports comments, then fills up to
	 * three comment views from post.getComment() in order and hides the unused ones; that list
	 * must not be null. 'View more' appears only when the total exceeds three. With a total of 5
	 * and 2 comments held, slots 0 and 1 show, slot 2 hides and 'view more' shows.
	 */
	private void bindComments(PostViewHolder postViewHolder, PostItem postItem) {
		FlowPost post = postItem.post;
		if (post.getTotalCommentNum() == 0) {
			postViewHolder.commentCountText.setVisibility(View.GONE);
			postViewHolder.commentTopLine.setVisibility(View.GONE);
			postViewHolder.commentContainer.setVisibility(View.GONE);
		} else {
			postViewHolder.commentCountText.setVisibility(View.VISIBLE);
			postViewHolder.commentCountText.setText(CountFormatter.formatNumber(post.getTotalCommentNum()));
			postViewHolder.commentTopLine.setVisibility(View.VISIBLE);
			postViewHolder.commentContainer.setVisibility(View.VISIBLE);
		}
		List<Comment> commentList = post.getComment();
		int n = commentList.size();
		for (int i = 0; i < n && i < 3; ++i) {
			postViewHolder.commentViews[i].setVisibility(View.VISIBLE);
			postViewHolder.commentViews[i].setText(postItem.getCommentText(commentList.get(i), i));
		}
		// Starts at n, so when three or more comments are held nothing is hidden.
		for (int i = n; i < 3; ++i) {
			postViewHolder.commentViews[i].setVisibility(View.GONE);
		}
		if (post.getTotalCommentNum() > 3) {
			postViewHolder.viewMoreText.setVisibility(View.VISIBLE);
		} else {
			postViewHolder.viewMoreText.setVisibility(View.GONE);
		}

	}

	/**
	 * Action 1 marks the post liked, 2 unliked, and 0 rebinds from the post or from an OperateLike
	 * event. Actions 1 and 2 change nothing when the post is already in the target state, so a
	 * repeated payload does not count twice.
	 */
	private void bindLike(PostViewHolder postViewHolder, PostItem postItem, int action, OperateLike likeVo) {
		FlowPost post = postItem.post;
		if (action == 1 /* like */) {
			if (post.getIsLike() != 1) {
				post.setIsLike(1);
				// The count moves by one unless an event carrying a total other than -1 is given,
				// in which case the stored total is kept; the LIKE payload always passes null, so
				// it always adds one.
				if(likeVo==null||likeVo.totalLikeNum==-1){
					post.setTotalLike(post.getTotalLike() + 1);
				}else{
					post.setTotalLike(post.getTotalLike());
				}
				postViewHolder.likeCountIcon.setImageResource(R.drawable.ic_flow_like_2);
				if (postViewHolder.likeCountText.getVisibility() != View.VISIBLE) {
					postViewHolder.likeCountText.setVisibility(View.VISIBLE);
				}
				if (postViewHolder.likeCountLayout2.getVisibility() != View.VISIBLE) {
					postViewHolder.likeCountLayout2.setVisibility(View.VISIBLE);
				}
				postViewHolder.likeArrow.setVisibility(View.VISIBLE);
				postViewHolder.likeGrid.setVisibility(View.VISIBLE);
				postViewHolder.likeCountText.setText(CountFormatter.formatNumber(post.getTotalLike()));
				boolean update = false;
				// Adds a like entry for the current user at the front unless one with the same uid
				// already exists, then rebuilds the like grid from the updated list.
				if (post.getLikes() == null || post.getLikes().isEmpty()) {
					if (post.getLikes() == null) {
						post.setLikes(new ArrayList<PostLike>());
					}
					update = true;
				} else {
					update = true;
					for (PostLike like : post.getLikes()) {
						if (TextUtils.equals(like.getUid(), App.getCurrentUid())) {
							update = false;
							break;
						}
					}
				}
				if (update) {
					PostLike like = new PostLike();
					like.setTime(String.valueOf(System.currentTimeMillis()));
					like.setName(App.currentUser == null ? App.getCurrentUid() : App.currentUser.getName());
					like.setUid(App.getCurrentUid());
					post.getLikes().add(0, like);
					ImageGridAdapter imageGridAdapter = postViewHolder.likeGrid.getAdapter() == null ? new ImageGridAdapter() : postViewHolder.likeGrid.getAdapter();
					imageGridAdapter.setImages(postItem.getLikeImages(moreIconInfo, true));
					postViewHolder.likeGrid.setAdapter(imageGridAdapter);
				}
			}
		} else if (action == 2 /* dislike */) {
			if (post.getIsLike() == 1) {
				post.setIsLike(0);
				if(likeVo==null||likeVo.totalLikeNum==-1){
					post.setTotalLike(post.getTotalLike() - 1);
				}else {
					post.setTotalLike(post.getTotalLike());
				}
				postViewHolder.likeCountIcon.setImageResource(R.drawable.ic_flow_like_not_2);
				// Hides the count and its layout when the last like goes; the arrow and grid keep
				// their current visibility.
				if (post.getTotalLike() == 0) {
					postViewHolder.likeCountText.setVisibility(View.GONE);
					postViewHolder.likeCountLayout2.setVisibility(View.GONE);
				} else {
					postViewHolder.likeCountText.setVisibility(View.VISIBLE);
					postViewHolder.likeCountLayout2.setVisibility(View.VISIBLE);
					postViewHolder.likeCountText.setText(CountFormatter.formatNumber(post.getTotalLike()));
				}

				boolean update = false;
				if (post.getLikes() == null || post.getLikes().isEmpty()) {
				} else {
					// Removes only the current user's first like entry; the grid is rebuilt only
					// if one was found.
					for (Iterator<PostLike> iter = post.getLikes().iterator(); iter.hasNext();) {
						if (TextUtils.equals(iter.next().getUid(), App.getCurrentUid())) {
							iter.remove();
							update = true;
							break;
						}
					}
				}
				if (update) {
					ImageGridAdapter imageGridAdapter = postViewHolder.likeGrid.getAdapter() == null ? new ImageGridAdapter() : postViewHolder.likeGrid.getAdapter();
					imageGridAdapter.setImages(postItem.getLikeImages(moreIconInfo, true));
					postViewHolder.likeGrid.setAdapter(imageGridAdapter);

				}
			}
		} else if(action ==0){
			// An event overwrites the like list and the total with its values; type 1 sets the
			// post liked and plays the animation, type 2 sets it unliked, and any other type
			// leaves the flag and clears a running animation.
			boolean modeAnimation = false;
			if(likeVo!=null){
				if(likeVo.type == 1){
					post.setIsLike(1);
					modeAnimation = true;
				}else if(likeVo.type == 2){
					post.setIsLike(0);
					modeAnimation = false;
				}
				post.setLikes(likeVo.likes);
				post.setTotalLike(likeVo.totalLikeNum);
			}
			postViewHolder.likeCountIcon.setImageResource(
					post.getIsLike() == 0 ? R.drawable.ic_flow_like_not_2 : R.drawable.ic_flow_like_2);
			if(modeAnimation){
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_flow_add_like);
				// Half a sine cycle makes the animation rise to its peak and fall back to the
				// start.
				operatingAnim.setInterpolator(new CycleInterpolator(0.5f));
				postViewHolder.likeCountIcon.startAnimation(operatingAnim);
			}else {
				postViewHolder.likeCountIcon.clearAnimation();
			}




			// Zero likes hides the whole like row; otherwise the grid is refilled, forcing a
			// reload of avatar URLs only when an event supplied a new like list.
			if (post.getTotalLike() == 0) {
				postViewHolder.likeCountText.setVisibility(View.GONE);
				postViewHolder.likeCountLayout2.setVisibility(View.GONE);
				postViewHolder.likeArrow.setVisibility(View.GONE);
				postViewHolder.likeGrid.setVisibility(View.GONE);
			} else {
				postViewHolder.likeCountText.setVisibility(View.VISIBLE);
				postViewHolder.likeCountLayout2.setVisibility(View.VISIBLE);
				postViewHolder.likeCountText.setText(CountFormatter.formatNumber(post.getTotalLike()));
				postViewHolder.likeArrow.setVisibility(View.VISIBLE);
				postViewHolder.likeGrid.setVisibility(View.VISIBLE);
				ImageGridAdapter imageGridAdapter = postViewHolder.likeGrid.getAdapter() == null ? new ImageGridAdapter() : postViewHolder.likeGrid.getAdapter();
				if(likeVo!=null){
					imageGridAdapter.setImages(postItem.getLikeImages(moreIconInfo, true));
				}else {
					imageGridAdapter.setImages(postItem.getLikeImages(moreIconInfo, false));
				}

				postViewHolder.likeGrid.setAdapter(imageGridAdapter);
			}
		}
	}

	/**
	 * Compiles the mention and hashtag patterns once and keeps them in that order. Group 2 holds
	 * the token in both, the hashtag pattern having an empty group 1, so getContentText can read
	 * group 2 from either.
	 */
	private List<Pattern> getCommentPatterns() {
		if (commentPatterns == null) {
			commentPatterns = new ArrayList<Pattern>(2);
			// A mention is @ followed by non-whitespace characters other than @ and #, and it must
			// be followed by whitespace, so a mention that ends the text with no trailing space is
			// not matched.
			mentionPattern = Pattern.compile("(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@#]]+?)(\\s+?)");
			// A hashtag is # followed by characters that are not whitespace, not the listed ASCII
			// and full-width punctuation, and not in the excluded supplementary and symbol code
			// point ranges, so any of those ends the tag.
			hashTagPattern = Pattern.compile(
					"()(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&[^\uD83C\uDC00-\uD83C\uDFFF]&&[^\uD83D\uDC00-\uD83D\uDFFF]&&[^\u2600-\u27ff]]+)",
					Pattern.UNICODE_CASE);
			commentPatterns.add(mentionPattern);
			commentPatterns.add(hashTagPattern);
		}
		return commentPatterns;
	}

	public void setTagClickListener(TagClickListener tagClickListener) {
		this.tagClickListener = tagClickListener;
	}


	/**
	 * Receives mention labels: from post text the label has the @ stripped, and from comments it
	 * is any label that does not start with #.
	 */
	public interface TagClickListener {
		void onTagClick(String hashTag);
	}

	/**
	 * Picture post row; it registers itself as the grid's click listener so picture taps reach
	 * PostViewHolder.onItemClick.
	 */
	public class PictureViewHolder extends PostViewHolder {
		public ImageGrid pictureGrid;

		public PictureViewHolder(View itemView, PostActionListener postActionListener) {
			super(itemView);
			pictureGrid = (ImageGrid) itemView.findViewById(R.id.post_picture_layout);
			pictureGrid.setImageLoader(pictureImageLoader);
			pictureGrid.setOnItemClickListener(this);
		}
	}
	class VideoViewHolder extends PostViewHolder {
		FlowVideoCover videoCover;
		VideoViewHolder(View itemView, PostActionListener postActionListener) {
			super(itemView, postActionListener);
			videoCover = (FlowVideoCover) itemView.findViewById(R.id.flow_video_cover);
		}

		/**
		 * Hands the activity and media entry to the cover, then, when the entry has an empty image
		 * URL, asks videoCoverLoader to load from the entry's video into the cover's back view. A
		 * null entry skips that extra load.
		 */
		void bindVideo(ImageUrl imageUrl) {
			videoCover.setActivity(activity);
			videoCover.bindData(imageUrl);

			// if image url is null , load video url
			if (imageUrl != null && TextUtils.isEmpty(imageUrl.url)) {
				videoCoverLoader.load(imageUrl.video, videoCover.getBackCoverView());
			}
		}
	}

	/**
	 * Header row for a failed send; taps on give-up and redo are forwarded to
	 * failureActionListener when one is set.
	 */
	public class SendFailureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView failureImage;
		public ImageView giveUpButton;
		public ImageView redoButton;

		public SendFailureViewHolder(View view) {
			super(view);
			failureImage = (ImageView) view.findViewById(R.id.post_failure_iv);
			giveUpButton = (ImageView) view.findViewById(R.id.giveup);
			redoButton = (ImageView) view.findViewById(R.id.redo);
			giveUpButton.setOnClickListener(this);
			redoButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (failureActionListener != null) {
				if (view.getId() == R.id.giveup) {
					failureActionListener.onGiveUp();
				} else if (view.getId() == R.id.redo) {
					failureActionListener.onRedo();
				}
			}
		}
	}

	/**
	 * Shared row for posts, holding every view that both the picture and video layouts bind; the
	 * three comment views are also kept in commentViews so bindComments can index them by slot.
	 */
	class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnItemClickListener {
		public ImageView			 posterAvatar;
		public View				 certifiedMark;
		public TextView			 posterName;
		public TextView			 nickName;
		public TextView			 contentView;
		public HImageGrid			 likeGrid;
		public View				 likeArrow;
		public TextView			 dateView;
		public View				 likeCountLayout;
		public ImageView			 likeCountIcon;
		public TextView			 likeCountText;
		public View				 commentCountLayout;
		public ImageView			 commentCountIcon;
		public TextView			 commentCountText;
		public View				 likeCountLayout2;
		public View				 commentTopLine;
		public View				 commentContainer;
		public ViewGroup			 locationLayout;
		public TextView			 locationText;
		public TextView			 comment1View;
		public TextView			 comment2View;
		public TextView			 comment3View;
		public TextView[] commentViews;
		public TextView			 viewMoreText;
		public ImageView			 operateButton;

		public PostViewHolder(View itemView) {
			this(itemView, null);
		}

		/**
		 * The listener parameter is not stored: onClick and onItemClick read the adapter field
		 * postActionListener, so a listener set after holders exist still applies.
		 */
		public PostViewHolder(View itemView, PostActionListener postActionListener) {
			super(itemView);
			posterAvatar = (ImageView) itemView.findViewById(R.id.poster_portrait);
			certifiedMark = itemView.findViewById(R.id.poster_certificated_mark);
			posterName = (TextView) itemView.findViewById(R.id.poster);
			nickName = (TextView) itemView.findViewById(R.id.poster_nick_name);
			contentView = (TextView) itemView.findViewById(R.id.post_content);
			contentView.setMovementMethod(LinkMovementMethod.getInstance());

			likeGrid = (HImageGrid) itemView.findViewById(R.id.like_picture_layout);
			likeGrid.setImageLoader(likeImageLoader);
			likeArrow = itemView.findViewById(R.id.like_bg_arrow);
			dateView = (TextView) itemView.findViewById(R.id.post_date);
			commentCountLayout = itemView.findViewById(R.id.comment_count_layout);
			likeCountLayout = itemView.findViewById(R.id.like_count_layout);
			commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
			likeCountText = (TextView) itemView.findViewById(R.id.like_count_text);
			commentCountIcon = (ImageView) itemView.findViewById(R.id.comment_count_image);
			likeCountIcon = (ImageView) itemView.findViewById(R.id.like_count_image);
			likeCountLayout2 = itemView.findViewById(R.id.like_count_layout2);

			commentTopLine = itemView.findViewById(R.id.line_top_of_comment);
			commentContainer = itemView.findViewById(R.id.comment_container);
			locationLayout = (ViewGroup) itemView.findViewById(R.id.location_layout);
			locationText = (TextView) itemView.findViewById(R.id.location_text);
			comment1View = (TextView) itemView.findViewById(R.id.comment_1);
			comment2View = (TextView) itemView.findViewById(R.id.comment_2);
			comment3View = (TextView) itemView.findViewById(R.id.comment_3);
			commentViews = new TextView[3];
			commentViews[0] = comment1View;
			commentViews[1] = comment2View;
			commentViews[2] = comment3View;
			comment1View.setMovementMethod(LinkMovementMethod.getInstance());
			comment2View.setMovementMethod(LinkMovementMethod.getInstance());
			comment3View.setMovementMethod(LinkMovementMethod.getInstance());

			viewMoreText = (TextView) itemView.findViewById(R.id.view_more);
			operateButton = (ImageView) itemView.findViewById(R.id.operate_flow);
			// One listener handles every tap and onClick tells the views apart by id.
			itemView.setOnClickListener(this);
			posterAvatar.setOnClickListener(this);
			posterName.setOnClickListener(this);
			likeGrid.setOnItemClickListener(this);
			likeCountLayout.setOnClickListener(this);
			commentCountLayout.setOnClickListener(this);
			comment1View.setOnClickListener(this);
			comment2View.setOnClickListener(this);
			comment3View.setOnClickListener(this);
			viewMoreText.setOnClickListener(this);
			operateButton.setOnClickListener(this);
		}

		/**
		 * Ignores taps unless postActionListener is set and the holder still has an adapter
		 * position, and ignores items whose id starts with SELF_FLOW. The position passed on is
		 * the adapter position, header included, so listeners should resolve it with getItem. A
		 * view with id whole_moment goes to itemClickListener; picture and like grid cells are
		 * handled in onItemClick instead.
		 */
		@Override
		public void onClick(View v) {
			if (postActionListener != null) {
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					PostItem postItem = getItem(position);
					if (postItem.post.getId().startsWith("SELF_FLOW")) return;
					if (v.getId() == R.id.whole_moment) {
						if(itemClickListener != null){
							itemClickListener.onItemClick(v,position,postItem);
						}
					}else if (v.getId() == R.id.poster_portrait) {
						postActionListener.onPosterClick(v, position);
					} else if (v.getId() == R.id.poster) {
						postActionListener.onPosterClick(v, position);
					} else if (v.getId() == R.id.post_picture_layout) {
					} else if (v.getId() == R.id.like_picture_layout) {
					} else if (v.getId() == R.id.like_count_layout) {
						postActionListener.onLikeCountClick(v, position);
					} else if (v.getId() == R.id.comment_count_layout) {
						postActionListener.onCommentCountClick(v, position);
					} else if (v.getId() == R.id.comment_1) {
						postActionListener.onCommentClick(v, position, 0);
					} else if (v.getId() == R.id.comment_2) {
						postActionListener.onCommentClick(v, position, 1);
					} else if (v.getId() == R.id.comment_3) {
						postActionListener.onCommentClick(v, position, 2);
					} else if (v.getId() == R.id.view_more) {
						postActionListener.onViewMoreClick(v, position);
					} else if (v.getId() == R.id.operate_flow) {
						postActionListener.onOperateClick(v, position);
					}
				}
			}
		}

		/**
		 * Grid cell taps: position is the cell index in the grid and index is the row's adapter
		 * position. The grid's class decides between the picture and like avatar callbacks, with
		 * ImageGrid checked first.
		 */
		@Override
		public void onItemClick(ViewGroup parent, View view, int position, int grid) {
			if (postActionListener != null) {
				int index = getAdapterPosition();
				if (index != RecyclerView.NO_POSITION) {
					if (parent instanceof ImageGrid) {
						postActionListener.onPictureClick(parent, index, position);
					} else if (parent instanceof HImageGrid) {
						postActionListener.onLikePictureClick(parent, index, position);
					}
				}
			}
		}
	}

	/**
	 * View model for one post: holds the FlowPost and caches everything derived from it so
	 * repeated binds reuse spans and URLs. Fields are filled lazily, and reset and
	 * clearCommentCache drop some of them when the post changes.
	 */
	public class PostItem {
		public static final int TYPE_PICTURE = 2;
		public static final int TYPE_VIDEO = 3;
		public FlowPost	post;
		private String	avatarUrl;
		private Context	context;
		private List<ImageUrl> mediaList;
		private CharSequence   contentText;
		private CharSequence   firstCommentText;
		private CharSequence   secondCommentText;
		private CharSequence   thirdCommentText;
		private CharSequence   timeText;
		private String		   firstCommentId;
		private String		   secondCommentId;
		private String		   thirdCommentId;
		private List<String>				imageUrls;
		private List<ImageInfo>			 imageInfos;
		private Point						imageSize	  = new Point();
		private List<ImageInfo>			 likeImages;
		private int						 likeCount;
		private int postType;

		public PostItem(FlowPost post) {
			this.post = post;
			getAvatarUrl();
		}

		/**
		 * postType 0 means not yet computed. The first media entry decides: video when it has a
		 * non-empty video URL, otherwise picture, which also covers no media at all. The result is
		 * cached for the item's life.
		 */
		public int getPostType(){
			if (postType == 0) {
				if (mediaList == null){
					getMediaList();
				}
				if (mediaList != null && !mediaList.isEmpty()){
					if (!TextUtils.isEmpty(mediaList.get(0).video)){
						postType = TYPE_VIDEO;
					}else{
						postType = TYPE_PICTURE;
					}
				}else{
					postType = TYPE_PICTURE;
				}
			}
			return postType;
		}

		/**
		 * Parsed once from the post's url field; the same list is returned afterwards.
		 */
		public List<ImageUrl> getMediaList() {
			if (mediaList == null){
				mediaList = FlowTextUtil.parseImageUrls(post.getUrl());
			}

			return mediaList;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * Built once: blank content becomes an empty string, text with @ or # becomes a Spannable
		 * with clickable spans over each mention and hashtag, and anything else is kept as the
		 * plain string.
		 */
		public CharSequence getContentText() {
			if (contentText == null) {
				if (post.getContent() == null || TextUtils.getTrimmedLength(post.getContent()) == 0) {
					contentText = "";
				} else if (post.getContent().contains("@") || post.getContent().contains("#")) {
					Spannable spannable = null;
					spannable = new SpannableStringBuilder(post.getContent());
					List<Pattern> patterns = getCommentPatterns();
					for (Pattern p : patterns) {
						Matcher m = p.matcher(spannable);
						while (m.find()) {
							// Group 2 is the token itself; its first character shows which pattern
							// matched.
							int start = m.start(2);
							int end = m.end(2);
							CharSequence realContent = spannable.subSequence(start, start + 1);
							if (TextUtils.equals(realContent.toString(), "@")) {
								LabeledTriangleDrawable imageSpan = new LabeledTriangleDrawable(highlightColor, new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
									@Override
									public void onClick(View v, LabeledTriangleDrawable span) {
										if (tagClickListener != null) {
											tagClickListener.onTagClick(span.getLabel());
										}
									}
								});
								// Mention labels drop the @, while hashtag labels below keep the
								// #.
								imageSpan.setLabel(spannable.subSequence(start + 1, end).toString());
								spannable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else if (TextUtils.equals(realContent.toString(), "#")) {
								LabeledTriangleDrawable imageSpan = new LabeledTriangleDrawable(highlightColor, new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
									@Override
									public void onClick(View v, LabeledTriangleDrawable span) {
										// Opens the hashtag page with the context given to this
										// item through setContext.
										context.startActivity(HashTagActivity.createIntent(context, span.getLabel()));
									}
								});

								imageSpan.setLabel(spannable.subSequence(start, end).toString());
								spannable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					contentText = spannable;
				} else {
					contentText = post.getContent();
				}
			}
			return contentText;
		}

		public List<String> getImageUrls() {
			if (imageUrls == null) {
				imageUrls = FlowUtil.getImageUrls(post);
			}
			return imageUrls;
		}

		public List<ImageInfo> getImageInfos() {
			if (imageInfos == null) {
				imageInfos = FlowUtil.getImageInfos(post);
			}
			return imageInfos;
		}

		/**
		 * Returns up to ten like avatars. The cached list is reused unless reload is set, the
		 * cache is empty, or the total like count has crossed ten since the last build, since that
		 * decides the more icon. Existing ImageInfo objects are updated in place, new ones are
		 * added and extras removed. With more than ten likes and ten URLs the tenth cell becomes
		 * moreInfo: 15 likes and 12 URLs give nine avatars plus the more icon.
		 */
		public List<ImageInfo> getLikeImages(ImageInfo moreInfo, boolean reload) {

			if (!reload && (likeImages != null && !likeImages.isEmpty())
			 && !(likeCount > 10 && post.getTotalLike() <= 10) && !(likeCount <= 10 && post.getTotalLike() > 10)) {
				return likeImages;
			}

			List<String> urls = post.getLikeImageUrls(reload);

			if (likeImages == null) {
				likeImages = new ArrayList<ImageInfo>(10);
			}

			int i = 0;
			for (; i < 10 && i < likeImages.size() && i < urls.size(); ++i) {
				likeImages.get(i).thumbnailUrl = urls.get(i);
			}
			for (; i < 10 && i < urls.size(); ++i) {
				ImageInfo info = new ImageInfo();
				info.thumbnailUrl = urls.get(i);
				likeImages.add(info);
			}
			// Removes cells beyond the URLs used, e.g. eight cached cells and five URLs leave
			// five.
			for (int j = likeImages.size() - 1; j >= i; --j) {
				likeImages.remove(j);
			}

			likeCount = post.getTotalLike();
			if (likeCount > 10 && likeImages.size() >= 10) {
				likeImages.remove(9);
				likeImages.add(moreInfo);
			}

			return likeImages;
		}

		/**
		 * Comment spans send labels starting with # to HashTagActivity and every other label to
		 * tagClickListener.
		 */
		private CharSequence buildCommentText(Comment comment) {
			return FlowTextUtil.buildCommentSpannable(comment, new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
				@Override
				public void onClick(View v, LabeledTriangleDrawable span) {
					if (span.getLabel().startsWith("#")) {
						context.startActivity(HashTagActivity.createIntent(context, span.getLabel()));
					} else {
						if (tagClickListener != null) {
							tagClickListener.onTagClick(span.getLabel());
						}
					}
				}
			});
		}

		/**
		 * Slots 0 to 2 each have their own cache; any other slot gives an empty string.
		 */
		public CharSequence getCommentText(Comment comment, int nAt) {
			if (nAt == 0) {
				return getFirstCommentText(comment);
			} else if (nAt == 1) {
				return getSecondCommentText(comment);
			} else if (nAt == 2) {
				return getThirdCommentText(comment);
			}
			return "";
		}

		/**
		 * Cached per slot and keyed by comment id: the text is rebuilt only when the slot is empty
		 * or now holds a different comment. getSecondCommentText and getThirdCommentText follow
		 * the same rule.
		 */
		public CharSequence getFirstCommentText(Comment comment) {
			if (firstCommentText == null) {
				firstCommentId = comment.getId();
				firstCommentText = buildCommentText(comment);
			} else if (!TextUtils.equals(firstCommentId, comment.getId())) {
				firstCommentId = comment.getId();
				firstCommentText = buildCommentText(comment);
			}

			return firstCommentText;
		}

		public CharSequence getSecondCommentText(Comment comment) {
			if (secondCommentText == null) {
				secondCommentId = comment.getId();
				secondCommentText = buildCommentText(comment);
			} else if (!TextUtils.equals(secondCommentId, comment.getId())) {
				secondCommentId = comment.getId();
				secondCommentText = buildCommentText(comment);
			}

			return secondCommentText;
		}

		public CharSequence getThirdCommentText(Comment comment) {
			if (thirdCommentText == null) {
				thirdCommentId = comment.getId();
				thirdCommentText = buildCommentText(comment);
			} else if (!TextUtils.equals(thirdCommentId, comment.getId())) {
				thirdCommentId = comment.getId();
				thirdCommentText = buildCommentText(comment);
			}

			return thirdCommentText;
		}

		/**
		 * Builds the spans for the first three comments up front; later ones are skipped, matching
		 * the three comment views.
		 */
		public void cacheCommentTexts() {
			List<Comment> commentList = post.getComment();
			if (commentList != null && !commentList.isEmpty()) {
				for (int i = 0; i < commentList.size(); ++i) {
					if (i == 0) getFirstCommentText(commentList.get(i));
					else if (i == 1) getSecondCommentText(commentList.get(i));
					else if (i == 2) {
						getThirdCommentText(commentList.get(i));
					}
				}
			}
		}

		/**
		 * Prefers the user's image converted by ImageUrlUtils and falls back to a URL built from
		 * the uid; the result is cached until reset clears it.
		 */
		public String getAvatarUrl() {
			if (avatarUrl == null) {
				avatarUrl = ImageUrlUtils.toImageUrl(post.getUser().getImage());
				if (avatarUrl == null) {
					avatarUrl = FlowTextUtil.buildImageUrl(post.getUid(), true);
				}
			}

			return avatarUrl;
		}

		/**
		 * Formatted once from the post time; falls back to the application context when setContext
		 * was not called, so it can run before binding.
		 */
		public CharSequence getTimeText() {
			if (timeText == null) {
				Context context = this.context == null ? App.getAppContext() : this.context;
				timeText = FlowTextUtil.formatTimeText(context, post.getTime());
			}
			return timeText;
		}

		/**
		 * Only the texts are cleared and the ids stay, so the next getCommentText call sees a null
		 * text and rebuilds.
		 */
		public void clearCommentCache() {
			firstCommentText = null;
			secondCommentText = null;
			thirdCommentText = null;
		}

		/**
		 * Used after a merged FlowPost replaces the old one: clears the comment texts, the avatar
		 * URL and the like avatars, while the content text, time text, media list, image infos and
		 * post type stay cached.
		 */
		public void reset() {
			firstCommentText = null;
			secondCommentText = null;
			thirdCommentText = null;
			avatarUrl = null;
			if (likeImages != null) {
				likeImages.clear();
			}
			avatarUrl = null;
		}

		public void refreshComments() {
			cacheCommentTexts();
		}
	}
	/**
	 * Header row callbacks for redo and give-up taps.
	 */
	public interface FailureActionListener {
		void onRedo();
		void onGiveUp();
	}
	/**
	 * Post row callbacks; position is the adapter position, header included, and picture or
	 * comment is the index within the grid or the comment slot.
	 */
	public interface PostActionListener {
		void onPosterClick(View v, int position);
		void onPictureClick(View v, int position, int picture);
		void onLikeCountClick(View v, int position);
		void onLikePictureClick(View v, int position, int picture);
		void onCommentCountClick(View v, int position);
		void onCommentClick(View v, int position, int comment);
		void onViewMoreClick(View v, int position);
		void onOperateClick(View v, int position);
	}
}
