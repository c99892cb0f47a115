/*
 * Keeps a byte-bounded memory cache of team chat avatars and fills it on demand. loadAvatar
 * answers at once from the cache, or hands off to fetchAvatar, which merges concurrent requests
 * for one team id into a single build. generateAvatar either loads the team's own icon or draws up
 * to four member avatars into a rounded grid. The result is cached only when every image loaded,
 * then handed to all waiting listeners. Listeners registered in the constructor evict entries when
 * team data, membership or member accounts change, so the next load rebuilds them.
 */
package com.obvolio.radar.tv.util.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifier;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifierHub;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class TeamAvatarCache {

  /**
   * Created eagerly at class load, so the constructor's listeners are registered as soon as the
   * class is first used.
   */
  private static TeamAvatarCache instance = new TeamAvatarCache();

  public static TeamAvatarCache getInstance() {
    return instance;
  }

  /**
   * The limit is 3 MiB because sizeOf returns bitmap bytes; a 96×96 ARGB_8888 bitmap costs 96*96*4
   * = 36864 bytes, so about 85 of those fit before the least recently used entries are dropped.
   */
  private static LruCache<String, TeamAvatar> avatarCache = new LruCache<String, TeamAvatar>(3 * 1024 * 1024) {
    @Override
    protected int sizeOf(String key, TeamAvatar value) {
      return byteCount(key, value);
    }

    protected int byteCount(String key, TeamAvatar group) {
      return group.bitmap.getByteCount();
    }
  };

  /**
   * Maps a team id to the callers waiting for its avatar. A present list means a build for that id
   * has started and not yet notified; notifyListeners removes it.
   */
  private Map<String, List<AvatarListener>> pendingListeners = new ConcurrentHashMap<>();

  public TeamAvatarCache() {
    TeamManager.getInstance().addTeamListener(new TeamManager.TeamListener() {
      @Override
      public void onMembersChanged(List<TeamMember> members) {
        // The tid of the first changed member stands for the whole batch. A composite drawn from
        // fewer than four members is evicted on any change. Otherwise it is evicted only when a
        // changed account is one of the four drawn.
        if (members != null && members.size() > 0) {
          TeamAvatar teamAvatar = avatarCache.get(members.get(0).getTid());
          if (teamAvatar != null && teamAvatar.members != null) {
            if (teamAvatar.members.size() < 4) {
              avatarCache.remove(members.get(0).getTid());
            } else {
              for (TeamMember member : teamAvatar.members) {
                for (TeamMember memberChanged : members) {
                  if (member.getAccount().equals(memberChanged.getAccount())) {
                    avatarCache.remove(members.get(0).getTid());
                    break;
                  }
                }
              }
            }
          }
        }
      }

      @Override
      public void onMemberChanged(TeamMember changed) {
        TeamAvatar teamAvatar = avatarCache.get(changed.getTid());
        if (teamAvatar != null && teamAvatar.members != null) {
          for (TeamMember member : teamAvatar.members) {
            if (member.getAccount().equals(changed.getAccount())) {
              avatarCache.remove(changed.getTid());
              break;
            }
          }
        }
      }
    });

    TeamManager.getInstance().addTeamChangeListener(new TeamManager.TeamChangeListener() {
      @Override
      public void onTeamsUpdated(List<Team> teams) {
        // Teams with an empty name are skipped in batch updates; a single onTeamUpdated evicts
        // unconditionally.
        for (Team team : teams) {
          if (TextUtils.isEmpty(team.getName())) {
            continue;
          }
          avatarCache.remove(team.getId());
        }
      }

      @Override
      public void onTeamUpdated(Team team) {
        avatarCache.remove(team.getId());
      }
    });


    ChangeNotifierHub.register(new ChangeNotifier.ChangeListener(){
      @Override
      public void onAccountsChanged(List<String> accounts) {
        // Walks every team known to TeamManager and evicts cached composites that drew one of the
        // changed accounts.
        List<Team> teams = TeamManager.getInstance().getAllTeams();
        for (Team team : teams) {
          TeamAvatar teamAvatar = avatarCache.get(team.getId());
          if (teamAvatar != null) {
            TeamAvatarCache.evictIfMemberMatches(accounts, team.getId(), teamAvatar);
          }
        }
      }
    });
  }

  /**
   * Returns after the first match. Icon-based entries have null members, so they are never evicted
   * by account changes.
   */
  private static void evictIfMemberMatches(List<String> accounts, String id, TeamAvatar teamAvatar) {
    if (teamAvatar.members != null) {
      for (TeamMember member : teamAvatar.members) {
        for (String account : accounts) {
          if (member.getAccount().equals(account)) {
            avatarCache.remove(id);
            return;
          }
        }
      }
    }
  }

  /**
   * members holds only the up to four drawn members and is null for icon-based avatars; complete
   * is false once any member image fell back to the default.
   */
  public static class TeamAvatar {
    private String name;
    private Bitmap bitmap;
    private List<TeamMember> members;
    private boolean complete;
  }

  public interface AvatarListener {
    void onAvatarLoaded(String tid, String name, Bitmap avatar);
  }

  /**
   * On a hit with both bitmap and name present, the listener runs synchronously on the calling
   * thread. On a miss it is queued and called later through notifyListeners.
   */
  public void loadAvatar(String tid, AvatarListener listener) {
    TeamAvatar avatar = avatarCache.get(tid);
    if (avatar == null || avatar.bitmap == null || avatar.name == null) {
      fetchAvatar(tid, listener);
      LogUtil.debug("TeamUtil", "load team data from server");
    } else {
      listener.onAvatarLoaded(tid, avatar.name, avatar.bitmap);
      LogUtil.debug("TeamUtil", "load team data from cache");
    }
  }

  /**
   * Only the first caller for an id creates the pending list and starts work; later callers just
   * join the list and return, so each team is built once per round.
   */
  private void fetchAvatar(String id, AvatarListener listener) {
    List<AvatarListener> list = pendingListeners.get(id);
    if (list == null) {
      list = new ArrayList<>();
      pendingListeners.put(id, list);
    } else {
      list.add(listener);
      return;
    }
    list.add(listener);
    final Context context = App.getAppContext();
    final String Id = id;
    final List<TeamMember> m = TeamManager.getInstance().getMembers(id);
    final Team team = TeamManager.getInstance().getTeam(id);
    // Local members are trusted only when their count equals the team's member count; a partial
    // local list triggers a server fetch instead.
    if (team != null && team.getMemberCount() == m.size()) {
      generateAvatar(context, team, m);
      LogUtil.debug("TeamUtil", "getMembers data from cache");
    } else {
      TeamManager.getInstance().fetchMembers(id, new TeamCallback<List<TeamMember>>() {
        @Override
        public void onResult(boolean success, List<TeamMember> members) {
          Team current = team != null ? team : TeamManager.getInstance().getTeam(Id);
          // On any failure, waiters receive the id as name and the default group icon. Nothing is
          // cached, so the next load tries again.
          if (!success || members == null || members.size() <= 0 || current == null) {
            notifyListeners(Id, Id, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_group_chat_default));
            return;
          }
          generateAvatar(context, current, members);
        }
      });
    }
  }

  /**
   * Joins the display names of at most the first ten members with commas, e.g. three members give
   * "A,B,C" with no trailing comma.
   */
  private String joinMemberNames(List<TeamMember> memberList) {
    StringBuilder builder = new StringBuilder();
    int size = Math.min(memberList.size(), 10);
    for (int i = 0; i < size; i++) {
      TeamMember m = memberList.get(i);
      builder.append(UserInfoCache.getInstance().getDisplayName(m.getAccount()));
      if (i != size - 1) {
        builder.append(",");
      }
    }
    return builder.toString();
  }

  private void generateAvatar(Context context, Team team, List<TeamMember> teamMembers) {
    // Work runs inside RxRetry.fromCallable. Results reach onNext, which caches and notifies; a
    // thrown exception reaches onError, which notifies with the default icon.
    final String id = team.getId();
    RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
      @Override
      public Object getValue() throws Exception {
        return buildAvatar();
      }

      public TeamAvatar buildAvatar() throws Exception {
        TeamAvatar teamAvatar = null;
        // Needs both an icon URL and a name. Glide's get() waits for the 48dp square load, and a
        // failure there throws into onError rather than falling back per member.
        if (!TextUtils.isEmpty(team.getIcon()) && !TextUtils.isEmpty(team.getName())) {
          teamAvatar = new TeamAvatar();
          teamAvatar.name = team.getName();
          teamAvatar.bitmap = Glide.with(context)
            .load(team.getIcon())
            .asBitmap()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
              new RoundedCornersTransformation(context, 2)})
            .into(ScreenUtils.dpToPx(context, 48f), ScreenUtils.dpToPx(context, 48f))
            .get();
          teamAvatar.complete = true;
        } else {
          // Sorting a copy leaves the caller's list untouched; the sorted order decides which
          // members are drawn and how names are joined.
          List<TeamMember> refreshedMembers = new ArrayList<>(teamMembers);
          Collections.sort(refreshedMembers, ImUtil.teamMemberComparator());
          teamAvatar = new TeamAvatar();
          teamAvatar.complete = true;
          List<TeamMember> leadingMembers = new ArrayList<>(4);
          int leadingCount = Math.min(refreshedMembers.size(), 4);
          leadingMembers.addAll(refreshedMembers.subList(0, leadingCount));
          teamAvatar.members = leadingMembers;

          // Re-reads the team so a name set since the fetch began wins over the joined member
          // names.
          Team currentTeam = TeamManager.getInstance().getTeam(id);
          if (currentTeam != null && !TextUtils.isEmpty(currentTeam.getName())) {
            teamAvatar.name = currentTeam.getName();
          } else {
            teamAvatar.name = joinMemberNames(refreshedMembers);
          }

          Paint paint = new Paint();
          paint.setAntiAlias(true);

          int avatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.recent_avatar_width);
          int paddingOffset = ScreenUtils.dpToPx(context, 2f);
          int paddingCompact = ScreenUtils.dpToPx(context, 1f);
          // Two tiles plus outer padding on both sides and one gap fill the width. For example,
          // width 100px, padding 4px and gap 2px give (100 - 8 - 2) / 2 = 45px per tile.
          int eachAvatarSize = (int) ((avatarWidth - paddingOffset * 2 - paddingCompact) * 1f / 2);

          Bitmap content = Bitmap.createBitmap(avatarWidth, avatarWidth, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(content);
          canvas.drawColor(Color.parseColor("#e9e9e9"));

          // Index i maps to row i/2 and column i%2. With 45px tiles, i = 3 lands at left = top =
          // 45 + 4 + 2 = 51.
          if (refreshedMembers.size() >= 4) { // up to four
            int length = Math.min(refreshedMembers.size(), 4);
            for (int i = 0; i < length; i++) {
              int row = i / 2;
              int category = i % 2;
              String url = UserInfoCache.getInstance().getAvatarUrl(refreshedMembers.get(i).getAccount());
              Bitmap bitmap = loadMemberAvatar(url, context, eachAvatarSize, teamAvatar);
              float left = category * eachAvatarSize + paddingOffset + category * paddingCompact;
              float top = row * eachAvatarSize + paddingOffset + row * paddingCompact;
              canvas.drawBitmap(bitmap, left, top, paint);
            }
          } else if (refreshedMembers.size() == 3) { // three members
            int row = 0;
            int category = 0;
            for (int i = 0; i < refreshedMembers.size(); i++) {
              // Layout is one tile on the top row and two below. Centring the top tile at width
              // 100 gives (100 - 45) / 2 = 27 by integer division.
              if (i == 0) {
                row = 0;
                category = 1;
              } else if (i == 1) {
                row = 1;
                category = 0;
              } else if (i == 2) {
                row = 1;
                category = 1;
              }

              String url = UserInfoCache.getInstance().getAvatarUrl(refreshedMembers.get(i).getAccount());
              Bitmap bitmap = loadMemberAvatar(url, context, eachAvatarSize, teamAvatar);
              // the first avatar is centered on the top row
              float left = row == 0 ? (avatarWidth - eachAvatarSize) / 2 : category == 0 ? paddingOffset : eachAvatarSize + paddingOffset + paddingCompact;
              canvas.drawBitmap(bitmap, left, row == 0 ? paddingOffset : eachAvatarSize + paddingOffset + paddingCompact, paint);
            }
          } else if (refreshedMembers.size() == 2) { // two members
            int row = 0;
            int category = 0;
            for (int i = 0; i < refreshedMembers.size(); i++) {
              if (i == 0) {
                row = 0;
                category = 0;
              } else if (i == 1) {
                row = 0;
                category = 1;
              }

              String url = UserInfoCache.getInstance().getAvatarUrl(refreshedMembers.get(i).getAccount());
              Bitmap bitmap = loadMemberAvatar(url, context, eachAvatarSize, teamAvatar);
              float left = category == 0 ? paddingOffset : eachAvatarSize + paddingOffset + paddingCompact;
              // Two tiles sit side by side, vertically centred at (avatarWidth - eachAvatarSize) /
              // 2.
              canvas.drawBitmap(bitmap, left, (avatarWidth - eachAvatarSize) / 2, paint);
            }

          } else if (refreshedMembers.size() == 1) { // one member
            int row = 0;
            int category = 0;
            for (int i = 0; i < refreshedMembers.size(); i++) {
              if (i == 0) {
                row = 0;
                category = 0;
              } else if (i == 1) {
                row = 0;
                category = 1;
              }

              String url = UserInfoCache.getInstance().getAvatarUrl(refreshedMembers.get(i).getAccount());
              Bitmap bitmap = loadMemberAvatar(url, context, eachAvatarSize, teamAvatar);
              // A single tile is centred on both axes.
              float left = category == 0 ? (avatarWidth - eachAvatarSize) / 2 : 0;
              canvas.drawBitmap(bitmap, left, (avatarWidth - eachAvatarSize) / 2, paint);
            }
          }

          // The grid is copied through a clamped shader into a 4dp rounded rectangle, so the
          // corners outside it stay transparent.
          Bitmap corner = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas cornerCanvas = new Canvas(corner);
          BitmapShader shader = new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
          paint.setShader(shader);
          cornerCanvas.drawRoundRect(new RectF(0, 0, content.getWidth(), content.getHeight()), ScreenUtils.dpToPx(context, 4f), ScreenUtils.dpToPx(context, 4f), paint);

          // content is no longer needed once the shader has drawn it into corner, so it is
          // recycled here; only corner is cached.
          content.recycle();
          teamAvatar.bitmap = corner;
        }
        return teamAvatar;
      }
    }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber() {
      @Override
      public void onNext(Object o) {
        TeamAvatar teamAvatar = (TeamAvatar) o;
        onLoaded(teamAvatar);
      }

      public void onLoaded(TeamAvatar avatar) {
        // Incomplete composites are shown but not cached, so a later load retries the member
        // images that failed.
        if (avatar.complete) {
          avatarCache.put(id, avatar);
        } else {
          avatarCache.remove(id);
        }
        notifyListeners(id, avatar.name, avatar.bitmap);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // Evicts any stale entry and gives waiters the id as name with the default group icon.
        avatarCache.remove(id);
        notifyListeners(id, id, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_group_chat_default));
      }
    });
  }

  /**
   * A failed download is replaced by the default user avatar scaled to size. teamAvatar is marked
   * incomplete so the composite is not cached.
   */
  private static Bitmap loadMemberAvatar(final String url, final Context context, int size, TeamAvatar teamAvatar) {
    // member avatar
    Bitmap bitmap;
    try {
      bitmap = downloadAvatar(url, context, size);
    } catch (Exception e) {
      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default);
      LogUtil.debug("TeamUtil", "load image error " + e.getMessage() + " url:" + url);
      // load avatar error, mark status
      teamAvatar.complete = false;
      bitmap = ImageUtil.scaleBitmap(bitmap, size);
    }

    return bitmap;
  }

  /**
   * Blocks on Glide's get(), so it must run off the main thread; load errors surface as
   * ExecutionException.
   */
  private static Bitmap downloadAvatar(final String url, final Context context, int size) throws ExecutionException, InterruptedException {
    Bitmap bitmap = Glide.with(context)
      .load(url)
      .asBitmap()
      .centerCrop()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
        new RoundedCornersTransformation(context, 2)})
      .into(size, size)
      .get();
    return bitmap;
  }

  private void notifyListeners(String id, String name, Bitmap bitmap) {
    // Removing before iterating lets a listener that calls loadAvatar again start a fresh fetch
    // instead of joining this finished list.
    List<AvatarListener> list = pendingListeners.remove(id);
    if (list != null) {
      for (AvatarListener avatarListener : list) {
        avatarListener.onAvatarLoaded(id, name, bitmap);
      }
    }
  }

  /**
   * Checks the live team name first, then the cached avatar's name (possibly joined member names),
   * and returns the id itself as a last resort.
   */
  public String getTeamName(String id) {
    Team team = TeamManager.getInstance().getTeam(id);
    if (team != null && !TextUtils.isEmpty(team.getName())) {
      return team.getName();
    }
    TeamAvatar avatar = avatarCache.get(id);
    if (avatar != null) {
      return avatar.name;
    }
    return id;
  }
}
