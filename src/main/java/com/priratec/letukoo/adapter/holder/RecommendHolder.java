/*
 * Fills one list row for a feed post, which is either an image post or a video post. bind sizes
 * and loads the cover, then fills in the author, counters, club and tag links, the like summary
 * and up to two comment previews, and shows or hides views for the feed or the detail page. The
 * cover-size bounds come from the screen and are computed once in the constructor. Most clickable
 * children share itemClickListener, which reports the position, bean and listener stored by the
 * last bind together with an action code. Club and tag taps go through spans built in bind
 * instead, and reset cancels the cover load when the row is reused.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.Logger;
import app.res.util.ScreenUtils;
import app.res.util.StringUtils;
import app.res.util.TimeFormatter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.view.CenteredImageSpan;
import com.priratec.letukoo.view.ClubClickSpan;
import com.priratec.letukoo.view.HeadView;
import com.priratec.letukoo.view.MarkClickSpan;

public class RecommendHolder extends BaseRecyclerViewHolder {

    /**
     * Comes from the second bind parameter. It stays null until the first bind, so clicks before
     * then are ignored.
     */
    private DataChangeListener actionListener;
    /**
     * Adapter position from the last bind. It is sent with every action and passed to the club
     * span.
     */
    private int position;
    private HeadView avatarView;
    private TextView nameText;
    private TextView levelText;
    private TextView attentionText;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private ImageView videoIcon;
    private TextView coverNumText;
    private TextView contentText;
    private TextView coverNum2Text;
    private TextView praiseText;
    private TextView commentText;
    private TextView shareText;
    private TextView collectionText;
    private TextView moreText;
    private TextView clubMarkText;
    private TextView loveNumText;
    private TextView comment1Text;
    private TextView comment2Text;
    private TextView scanAllText;
    private LinearLayout clubMarkLayout;
    /**
     * One options object per holder. bind calls override on it each time, so it always carries the
     * most recently computed cover size.
     */
    private RequestOptions glideOptions;
    private RecommendBean recommendBean;
    /**
     * Screen width in pixels. Every cover slot is exactly this wide.
     */
    private int screenWidth;
    /**
     * Screen width divided by 1.5. It is the lower bound for image covers and the upper bound for
     * video covers.
     */
    private int defaultHeight;
    /**
     * Half the screen width, used as the lower bound for video covers.
     */
    private int videoMinHeight;
    /**
     * Five sevenths of the screen height, used as the upper bound for image covers.
     */
    private int maxHeight;
    /**
     * Comes from the third bind parameter. When true, image posts hide their feed-only views and
     * show the formatted count instead.
     */
    private boolean isDetailPage;

    public RecommendHolder(View itemView, RecyclerView.RecycledViewPool recycledViewPool) {
        super(itemView);
        avatarView = getView(R.id.recommend_item_head);
        nameText = getView(R.id.recommend_item_name);
        levelText = getView(R.id.recommend_item_level);
        attentionText = getView(R.id.recommend_item_attention);
        coverLayout = getView(R.id.recommend_item_cover_layout);
        coverImage = getView(R.id.recommend_item_cover);
        videoIcon = getView(R.id.recommend_item_video);
        coverNumText = getView(R.id.recommend_item_cover_num);
        contentText = getView(R.id.recommend_item_content);
        coverNum2Text = getView(R.id.recommend_item_cover_num2);
        praiseText = getView(R.id.recommend_item_praise);
        commentText = getView(R.id.recommend_item_comment);
        shareText = getView(R.id.recommend_item_share);
        collectionText = getView(R.id.recommend_item_collection);
        moreText = getView(R.id.recommend_item_more);
        clubMarkText = getView(R.id.recommend_item_club_and_mark);
        loveNumText = getView(R.id.recommend_item_love_num);
        comment1Text = getView(R.id.recommend_item_comment_1);
        comment2Text = getView(R.id.recommend_item_comment_2);
        scanAllText = getView(R.id.recommend_item_comment_scan_all);
        clubMarkLayout = getView(R.id.recommend_item_club_and_mark_layout);

        // On a 1080 x 1920 screen this gives videoMinHeight 540, defaultHeight 720 and maxHeight
        // 1371 (9600 / 7, truncated).
        screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        videoMinHeight = screenWidth / 2;
        defaultHeight = (int) (screenWidth * 1.0F / 1.5F);
        maxHeight = (int) (ScreenUtils.getScreenHeight(BaseApplication.getAppContext()) * 5 * 1.0F / 7);

        Logger.debug("mScreenWidth=" + screenWidth + "mDefaultHeight=" + defaultHeight + "------mMaxHeight=" + maxHeight);
        // ALL keeps both the source and the resized result on disk. The main background colour
        // fills the slot while loading and after a failure.
        glideOptions = new RequestOptions().centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.color.main_bg);
        glideOptions.priority(Priority.HIGH);

        // Field initializers run before the constructor body, so itemClickListener is already set
        // here even though it is declared further down.
        avatarView.setOnClickListener(itemClickListener);
        nameText.setOnClickListener(itemClickListener);
        attentionText.setOnClickListener(itemClickListener);
        coverImage.setOnClickListener(itemClickListener);
        coverNumText.setOnClickListener(itemClickListener);
        coverNum2Text.setOnClickListener(itemClickListener);
        praiseText.setOnClickListener(itemClickListener);
        commentText.setOnClickListener(itemClickListener);
        shareText.setOnClickListener(itemClickListener);
        collectionText.setOnClickListener(itemClickListener);
        moreText.setOnClickListener(itemClickListener);
        loveNumText.setOnClickListener(itemClickListener);
        scanAllText.setOnClickListener(itemClickListener);
        contentText.setOnClickListener(itemClickListener);
    }

    @Override
    public void bind(int position, Object... params) {
        // Expects a RecommendBean in params[0], a DataChangeListener in params[1] and a Boolean in
        // params[2]. Any other types throw ClassCastException.
        this.position = position;
        recommendBean = (RecommendBean) params[0];
        actionListener = (DataChangeListener) params[1];
        isDetailPage = (boolean) params[2];
        int height = 0;
        // Any feed type other than "IMAGE", including null, takes the video branch.
        if ("IMAGE".equals(recommendBean.getFeedResType())) {
            if (recommendBean.getImgList() != null && recommendBean.getImgList().size() > 0) {
                // The cover is sized from the image at getIndexImg, with its height scaled so the
                // image fills the full screen width.
                int resWidth = recommendBean.getImgList().get(recommendBean.getIndexImg()).getWidth();
                // The math is done in float. If resWidth is 0, the quotient is infinite and the
                // int cast gives Integer.MAX_VALUE, which is then clamped to maxHeight. If the
                // height is also 0, the result is 0 and is raised to defaultHeight.
                int resHeight = (int) (recommendBean.getImgList().get(recommendBean.getIndexImg()).getHeight() * screenWidth * 1.0F / resWidth);

                // Clamps to the range defaultHeight to maxHeight. On a 1080 x 1920 screen, an 800
                // x 1200 image gives 1200 * 1080 / 800 = 1620, which is cut to 1371. A 1000 x 500
                // image gives 540, which is raised to 720.
                if (resHeight < defaultHeight) {
                    height = defaultHeight;
                } else if (resHeight > maxHeight) {
                    height = maxHeight;
                } else {
                    height = resHeight;
                }

                // Decodes at the slot size. centerCrop then fills the slot when clamping has
                // changed the aspect ratio.
                glideOptions.override(screenWidth, height);
                RequestBuilder<Bitmap> builder = Glide.with(BaseApplication.getAppContext()).asBitmap();
                String url = recommendBean.getImgList().get(recommendBean.getIndexImg()).getSrc();

                String thumbnailUrl = AppHelper.getThumbnailUrl(url);

                builder.load(thumbnailUrl);

                builder.apply(glideOptions).into(coverImage);
                // coverNumText shows the bare count used in the feed. coverNum2Text shows the same
                // count through the total_size format for the detail page.
                coverNumText.setText(String.valueOf(recommendBean.getImgList().size()));
                coverNum2Text.setText(String.format(BaseApplication.getAppContext().getResources().getString(R.string.total_size), recommendBean.getImgList().size()));
            } else {
                // With no images, the cover keeps the default height and a local placeholder, and
                // both counters read zero.
                height = defaultHeight;
                coverImage.setImageResource(R.mipmap.default_img);

                coverNumText.setText("0");
                coverNum2Text.setText(String.format(BaseApplication.getAppContext().getResources().getString(R.string.total_size), 0));

            }
            videoIcon.setVisibility(View.GONE);
            // Puts the small icon back, because the video branch removes it and holders are reused
            // across both post types.
            coverNumText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_litter, 0, 0, 0);
            // The comment block further down sets the visibility of the two comment lines again
            // from the comment list, and that later setting is the one that stays.
            if (isDetailPage) {
                coverNumText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                comment1Text.setVisibility(View.GONE);
                comment2Text.setVisibility(View.GONE);
                coverNum2Text.setVisibility(View.VISIBLE);
            } else {
                coverNumText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                comment1Text.setVisibility(View.VISIBLE);
                comment2Text.setVisibility(View.VISIBLE);
                coverNum2Text.setVisibility(View.GONE);
            }
        } else {
            // Video rows reuse coverNumText as a duration badge with no icon. contentText
            // visibility is not touched on this path.
            videoIcon.setVisibility(View.VISIBLE);
            coverNum2Text.setVisibility(View.GONE);
            coverNumText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            coverNumText.setText(TimeFormatter.formatSeconds(recommendBean.getVideoTotalTime()));
            // Clamps to the range videoMinHeight to defaultHeight. On a 1080-wide screen, a 1920 x
            // 1080 video gives 1080 * 1080 / 1920 = 607, which is kept. A 1080 x 1920 video gives
            // 1920, which is cut to 720.
            int resHeight = (int) (screenWidth * recommendBean.getVideoHeight() * 1.0F / recommendBean.getVideoWidth());
            if (resHeight < videoMinHeight) {
                height = videoMinHeight;
            } else if (resHeight > defaultHeight) {
                height = defaultHeight;
            } else {
                height = resHeight;
            }

            glideOptions.override(screenWidth, height);
            RequestBuilder<Bitmap> builder = Glide.with(BaseApplication.getAppContext()).asBitmap();
            builder.load(AppHelper.getVideoUrl(recommendBean.getVideoShowImage()));
            builder.apply(glideOptions).into(coverImage);
        }
        Logger.debug("height=" + height);

        // 设置封面图片尺寸大小
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverLayout.getLayoutParams();
        // The container's size is set on every bind because a reused row would otherwise keep the
        // previous post's height.
        lp.width = screenWidth;
        lp.height = height;
        coverLayout.setLayoutParams(lp);

        avatarView.setData(recommendBean.getAvatar(), recommendBean.isVip(), false);
        // 设置用户昵称
        if (!TextUtils.isEmpty(recommendBean.getNickName())) {
            // Newlines are removed so the name stays on one line. An empty or null name writes
            // empty text so a reused row does not keep the old name.
            nameText.setText(recommendBean.getNickName().replaceAll("\\n", ""));
        } else {
            nameText.setText("");
        }
        levelText.setText(String.format(BaseApplication.getAppContext().getResources().getString(R.string.level), recommendBean.getLevel()));

        // 设置是否显示关注图标
        if (recommendBean.isHasFollowUser()) {
            attentionText.setVisibility(View.GONE);
        } else {
            attentionText.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_add_attention));
            attentionText.setVisibility(View.VISIBLE);
        }

        contentText.setText(recommendBean.getFeedDesc());
        // A zero count gives empty text, so only the icon shows. The same applies to comments and
        // shares below.
        praiseText.setText(recommendBean.getLikeCount() > 0 ? String.valueOf(recommendBean.getLikeCount()) : "");
        commentText.setText(recommendBean.getCommentsCount() > 0 ? String.valueOf(recommendBean.getCommentsCount()) : "");
        shareText.setText(recommendBean.getForwardCount() > 0 ? String.valueOf(recommendBean.getForwardCount()) : "");
        if (recommendBean.isHasLikeFeed()) {
            praiseText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.love_red_big, 0, 0, 0);
        } else {
            praiseText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.love_grey_big, 0, 0, 0);
        }

        if (recommendBean.isHasCollect()) {
            collectionText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.collect_red_big, 0, 0, 0);
        } else {
            collectionText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.collect_grey_big, 0, 0, 0);
        }

        // The line shows when there is at least one group or tag. Only the first group is used,
        // followed by every tag in order.
        if ((recommendBean.getGroupList() != null && recommendBean.getGroupList().size() != 0) || (recommendBean.getTagList() != null && recommendBean.getTagList().size() != 0)) {
            clubMarkLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.clearSpans();
            if (recommendBean.getGroupList() != null && recommendBean.getGroupList().size() > 0) {
                int spanStartIndex = builder.length();
                // "12" is placeholder text that the image span over indices 0 to 2 draws as the
                // club icon. This works only because the builder is still empty here, so the group
                // text starts at index 0.
                builder.append("12" + " " + recommendBean.getGroupList().get(0).getGroupName() + "   ");
                int spanEndIndex = builder.length();
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.publish_club);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenteredImageSpan clubSpan = new CenteredImageSpan(drawable);
                builder.setSpan(clubSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ClubClickSpan clickSpan = new ClubClickSpan(position, actionListener, recommendBean);
                // The click span covers the icon, the group name and the trailing spaces, so a tap
                // anywhere on that part reaches ClubClickSpan.
                builder.setSpan(clickSpan, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (recommendBean.getTagList() != null && recommendBean.getTagList().size() > 0) {
                for (int i = 0; i < recommendBean.getTagList().size(); i++) {
                    String mark = String.format(BaseApplication.getAppContext().getString(R.string.has_marks), recommendBean.getTagList().get(i).getTagName());
                    int spanStartIndex = builder.length();
                    // Two spaces separate the tags. Each tag's click span also covers the spaces
                    // after it.
                    builder.append(mark).append("  ");
                    int spanEndIndex = builder.length();
                    MarkClickSpan clickSpan = new MarkClickSpan(actionListener, recommendBean.getTagList().get(i));
                    builder.setSpan(clickSpan, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            clubMarkText.setText(builder);
            // LinkMovementMethod lets the text pass touches on to clickable spans inside it.
            clubMarkText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            clubMarkLayout.setVisibility(View.GONE);
        }

        if (recommendBean.getLikeCount() == 0) {
            loveNumText.setVisibility(View.GONE);
        } else {
            // The count is wrapped in a dark colour and a larger size so it stands out.
            // Html.fromHtml turns those tags into spans.
            String loveNumTips = "共<font color='#333333'><big>" + recommendBean.getLikeCount() + "</big></font>人喜欢";
            loveNumText.setText(Html.fromHtml(loveNumTips));
            loveNumText.setVisibility(View.VISIBLE);
        }

        String comment1 = null;
        String comment2 = null;
        // Only the first two comments are previewed. Each reads "nick：content", or "nick 回复
        // reply：content" when there is a reply target, with newlines removed from the names.
        if (recommendBean.getCommentsList() != null && recommendBean.getCommentsList().size() != 0) {
            if (recommendBean.getCommentsList().size() == 1) {
                comment1Text.setVisibility(View.VISIBLE);
                comment2Text.setVisibility(View.GONE);

                CommentBean comment = recommendBean.getCommentsList().get(0);
                if (TextUtils.isEmpty(comment.getReplyNickName())) {
                    comment1 = comment.getNickName().replaceAll("\\n", "") + "：" + comment.getContent();
                } else {
                    comment1 = comment.getNickName().replaceAll("\\n", "") + " 回复 " + comment.getReplyNickName().replaceAll("\\n", "") + "：" + comment.getContent();
                }
            } else {
                comment1Text.setVisibility(View.VISIBLE);
                comment2Text.setVisibility(View.VISIBLE);

                CommentBean comment = recommendBean.getCommentsList().get(0);
                if (TextUtils.isEmpty(comment.getReplyNickName())) {
                    comment1 = comment.getNickName().replaceAll("\\n", "") + "：" + comment.getContent();
                } else {
                    comment1 = comment.getNickName().replaceAll("\\n", "") + " 回复 " + comment.getReplyNickName().replaceAll("\\n", "") + "：" + comment.getContent();
                }
                CommentBean secondComment = recommendBean.getCommentsList().get(1);
                if (TextUtils.isEmpty(secondComment.getReplyNickName())) {
                    comment2 = secondComment.getNickName().replaceAll("\\n", "") + "：" + secondComment.getContent();
                } else {
                    comment2 = secondComment.getNickName().replaceAll("\\n", "") + " 回复 " + secondComment.getReplyNickName().replaceAll("\\n", "") + "：" + secondComment.getContent();
                }
            }
        } else {
            comment1Text.setVisibility(View.GONE);
            comment2Text.setVisibility(View.GONE);
        }

        // Colours the text from its start up to the first full-width colon, so the name part is
        // drawn dark. comment1 stays null when there are no comments; the old text is kept, but
        // the view is already hidden.
        if (!TextUtils.isEmpty(comment1)) {
            comment1Text.setText(StringUtils.colorRange(comment1, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color), 0, comment1.indexOf("：")));
        }

        if (!TextUtils.isEmpty(comment2)) {
            comment2Text.setText(StringUtils.colorRange(comment2, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color), 0, comment2.indexOf("：")));
        }

        // Uses the server's total count, not the list size, so this line can show even when fewer
        // comments are previewed.
        if (recommendBean.getCommentsCount() > 0) {
            scanAllText.setVisibility(View.VISIBLE);
            scanAllText.setText(String.format(BaseApplication.getAppContext().getResources().getString(R.string.scan_all_comment_num), recommendBean.getCommentsCount()));
        } else {
            scanAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any cover request and clears the image so a reused row does not keep the previous
     * post's cover.
     */
    @Override
    public void reset() {
        super.reset();
        if (coverImage != null) {
            Glide.with(BaseApplication.getAppContext()).clear(coverImage);
        }
    }

    // the third argument of onDataChange is the code of the clicked action
    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Reads the holder's fields at click time. Codes are: 1 avatar or name, 2 follow, 3
            // cover, 4 description or image count, 5 like, 6 comment or view-all, 7 share, 8
            // collect, 9 more, 11 like summary. Any other id does nothing.
            if (actionListener != null) {
                switch (v.getId()) {
                    case R.id.recommend_item_head:
                    case R.id.recommend_item_name:
                        actionListener.onDataChange(position, recommendBean, 1);
                        break;
                    case R.id.recommend_item_attention:
                        actionListener.onDataChange(position, recommendBean, 2);
                        break;
                    case R.id.recommend_item_cover:
                        actionListener.onDataChange(position, recommendBean, 3);
                        break;
                    case R.id.recommend_item_content:
                    case R.id.recommend_item_cover_num:
                    case R.id.recommend_item_cover_num2:
                        actionListener.onDataChange(position, recommendBean, 4);
                        break;
                    case R.id.recommend_item_praise:
                        actionListener.onDataChange(position, recommendBean, 5);
                        break;
                    case R.id.recommend_item_comment:
                    case R.id.recommend_item_comment_scan_all:
                        actionListener.onDataChange(position, recommendBean, 6);
                        break;
                    case R.id.recommend_item_share:
                        actionListener.onDataChange(position, recommendBean, 7);
                        break;
                    case R.id.recommend_item_collection:
                        actionListener.onDataChange(position, recommendBean, 8);
                        break;
                    case R.id.recommend_item_more:
                        actionListener.onDataChange(position, recommendBean, 9);
                        break;
                    case R.id.recommend_item_love_num:
                        actionListener.onDataChange(position, recommendBean, 11);
                    default:
                        break;
                }
            }
        }
    };

}
