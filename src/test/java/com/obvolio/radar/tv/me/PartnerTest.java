/*
 * Robolectric tests that drive the partner program screens against a StandInServer started in each
 * test, with an account signed in through MeTestSupport.signedIn. Each test first seeds
 * server.state: profiles with an inviter, the partner_codes table, or failing handlers set with
 * onMethod. It then builds an activity, taps with TestDevice, and builds each next page from the
 * Intent the previous activity's shadow recorded, so extras pass as they do in the app. Answers
 * arrive asynchronously, so every check polls with waitFor, either on views or on server.state
 * (profile values and the calls list).
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.partner.ui.activity.MemberActivity;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.partner.ui.activity.PartnerPointExchangeActivity;
import com.obvolio.radar.tv.partner.ui.activity.TrackRecordActivity;
import com.obvolio.radar.tv.standin.MeOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerCodeActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Me panel's partner program: invitees and level, claiming their points, exchanging points, inviting. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    /** The home's Me panel: the row, once shown, opens its page. */
    private static <T extends Activity> T openFromMePanel(int row, Class<T> page) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and it
        // can start the next page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_me));
        // The Me panel's row is polled until it is VISIBLE, so the tap below lands on a row that
        // is shown.
        waitFor(() -> main.findViewById(row).getVisibility() == View.VISIBLE);
        TestDevice.tap(main.findViewById(row));
        // The page is built from the Intent that MainActivity recorded when the row was tapped, so
        // it gets the extras the app passes.
        return Robolectric.buildActivity(page, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks the level header, one invitee's row, that invitee's task page and the record of tasks
     * the invitee finished.
     */
    @Test
    public void partnerProgramShowsTheInvitees() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "paul");
        // The seeded experience drives the point line asserted below: 1500 shows as "1,500", with
        // 500 of it in the current level.
        me.profile.put("partner_exp", 1500);
        // The invitee belongs to paul through its inviter uid; email_status 1 is what the later
        // "1/1" progress and the "Verify your email" record row are checked against.
        StandInState.Account ivy = server.state.createAccount("ivy" + System.nanoTime() + "@example.com", "abc12345");
        ivy.profile.put("name", "ivy");
        ivy.profile.put("inviter", me.uid);
        ivy.profile.put("email_status", 1);
        ivy.profile.put("user_img", "http://img.example/ivy.jpg");
        ivy.profile.put("reg_time", 1709640000L); // 5 Mar 2024, 12:00 UTC
        ivy.profile.put("last_login_time", 1749556800L); // 10 Jun 2025, 12:00 UTC
        // partner_codes maps a code to its owner's uid; the code is the name plus the uid, so it
        // differs in each run.
        server.state.table("partner_codes").put("PAUL" + me.uid, me.uid);

        MemberListActivity partner = openFromMePanel(R.id.me_partner_program, MemberListActivity.class);

        RecyclerView members = (RecyclerView) partner.findViewById(R.id.rv_members);
        // Both conditions are needed: items in the adapter alone do not prove that the level info
        // was requested.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0
                && server.state.calls.contains("ppLevelInfo"));
        // The partner's name arrives asynchronously, separately from the list, so it is awaited on
        // its own.
        waitFor(() -> "paul".contentEquals(((TextView) partner.findViewById(R.id.tv_partner_name)).getText()));
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("1,500 points, 500 in this level", ((TextView) partner.findViewById(R.id.tv_partner_point)).getText().toString());
        // The list's parent is the page layout, and the title and toolbar are looked up in it.
        View page = (View) members.getParent();
        // The assertion passes only when the title is shown and the toolbar ends at or above the
        // list's top, so the bar does not cover the first row.
        assertTrue("the title bar lies below the content", page.findViewById(R.id.tv_title).isShown()
                && page.findViewById(R.id.tool_bar).getBottom() <= members.getTop());

        // the invitee's row, bound by its generated ButterKnife binding
        waitFor(() -> members.getChildCount() == 1);
        // Lays out the list so the bound row has its text before it is read.
        TestDevice.layOut(members);
        View row = members.getChildAt(0);
        assertEquals("ivy", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());

        // the invitee's tasks
        TestDevice.tap(row);
        // Tapping the row started MemberActivity; building it from that Intent carries which
        // invitee to show.
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, shadowOf(partner).getNextStartedActivity()).setup().get();
        // "1/1" appears once the invitee's tasks load; the one finished task counts as done.
        waitFor(() -> "1/1".contentEquals(((TextView) member.findViewById(R.id.tv_share_progress_text)).getText()));
        // the starter tasks open under their row
        TestDevice.tap(member.findViewById(R.id.cv_layout_main_starter_task));
        // After the starter task card is tapped, the progress text is shown on screen, not only
        // present in the layout.
        assertTrue(member.findViewById(R.id.tv_share_progress_text).isShown());
        // The card's third child holds only the "/" that separates the done and total counts.
        assertEquals("done and total run together", "/", ((TextView) ((ViewGroup) member.findViewById(R.id.cv_layout_main_starter_task)).getChildAt(2)).getText().toString());
        // Both dates are formatted as day, short month and year from the profile's second-based
        // timestamps.
        assertEquals("Joined: 05 Mar 2024", ((TextView) member.findViewById(R.id.tv_joined_date)).getText().toString());
        assertEquals("Last login: 10 Jun 2025", ((TextView) member.findViewById(R.id.tv_last_login_date)).getText().toString());

        // and the record of the tasks it finished: a date, then the task
        TestDevice.tap(member.findViewById(R.id.iv_detail));
        // The detail icon starts TrackRecordActivity, which is built from that Intent.
        TrackRecordActivity record = Robolectric.buildActivity(TrackRecordActivity.class, shadowOf(member).getNextStartedActivity()).setup().get();
        RecyclerView tasks = record.findViewById(R.id.recycler_view);
        // More than one child is needed because child 0 is the date and child 1 the task.
        waitFor(() -> tasks.getChildCount() > 1);
        TestDevice.layOut(tasks);
        assertEquals("Verify your email", ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_title)).getText().toString());
    }

    /** An invitee's finished tasks are claimed once; the points buy coins, no more than there are. */
    @Test
    public void claimOnceThenExchangeNoMoreThanLeft() throws Exception {
        // A claim moves the invitee's points into partner_exp; they can then be exchanged for
        // coins.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "pia");
        // With email_status and phone_status both 1, the claim below adds 200 to partner_exp;
        // leavingRightAfterClaiming, where only email_status is 1, expects 100.
        StandInState.Account ida = server.state.createAccount("ida" + System.nanoTime() + "@example.com", "abc12345");
        ida.profile.put("inviter", me.uid);
        ida.profile.put("email_status", 1);
        ida.profile.put("phone_status", 1);

        // The list is built directly rather than from the Me panel; signedIn already stored the
        // token and uid it needs.
        MemberListActivity partner = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        RecyclerView members = (RecyclerView) partner.findViewById(R.id.rv_members);
        waitFor(() -> members.getChildCount() > 0);
        TestDevice.tap(members.getChildAt(0).findViewById(R.id.tv_claim_point));
        // Integer.valueOf(200).equals tolerates a missing key, because equals(null) is false,
        // while the profile map holds plain Objects.
        waitFor(() -> Integer.valueOf(200).equals(me.profile.get("partner_exp")));
        // A second MemberListActivity loads the list from the server again, so it shows the state
        // after the claim.
        MemberListActivity again = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.rv_members);
        waitFor(() -> list.getChildCount() > 0);
        TestDevice.layOut(list);
        // Once claimed, the row's unclaimed points read "0" and its claim view has no click
        // listener, so it cannot be claimed a second time.
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_member_point2)).getText().toString());
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_claim_point).hasOnClickListeners());

        TestDevice.tap(again.findViewById(R.id.btn_partner_exchange));
        // The exchange button started PartnerPointExchangeActivity, which is built from that
        // Intent.
        PartnerPointExchangeActivity exchange = Robolectric.buildActivity(PartnerPointExchangeActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        TextView left = exchange.findViewById(R.id.tv_available_point);
        waitFor(() -> "200".contentEquals(left.getText()));
        // 200 points show as $2.00, so 100 points are worth a dollar here.
        assertEquals("Available: $2.00", ((TextView) exchange.findViewById(R.id.tv_available_amount)).getText().toString());
        // 300 is more than the 200 available, so the exchange must fail and show the failure
        // message.
        exchangeCoins(exchange, "300");
        TextView message = exchange.findViewById(R.id.tv_message2);
        waitFor(() -> exchange.getString(R.string.msg_partner_exchange_failure).contentEquals(message.getText()));
        // 150 of 200 succeeds: 200 - 150 leaves 50, and the account gains 150 coins.
        exchangeCoins(exchange, "150");
        waitFor(() -> "50".contentEquals(left.getText()));
        assertEquals(150, me.profile.get("coin"));
    }

    /** Leaving an invitee's page right after claiming: the claim shows in the list, nothing is drawn on the closed page. */
    @Test
    public void leavingRightAfterClaiming() throws Exception {
        // The member page is closed right after the claim tap, and the claim must still reach the
        // server and the list.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "pam");
        StandInState.Account ida = server.state.createAccount("ida" + System.nanoTime() + "@example.com", "abc12345");
        ida.profile.put("inviter", me.uid);
        ida.profile.put("email_status", 1);

        MemberListActivity partner = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        RecyclerView members = (RecyclerView) partner.findViewById(R.id.rv_members);
        waitFor(() -> members.getChildCount() > 0);
        TestDevice.layOut(members);
        // The row is tapped after layOut, so it has bounds to receive the tap.
        TestDevice.tap(members.getChildAt(0));
        ActivityController<MemberActivity> page = Robolectric.buildActivity(MemberActivity.class,
                shadowOf(partner).getNextStartedActivity()).setup();
        TestDevice.tap(page.get().findViewById(R.id.tv_claim_point));
        // Pause, stop and destroy run at once, before the claim's answer has been awaited.
        page.pause().stop().destroy();
        waitFor(() -> Integer.valueOf(100).equals(me.profile.get("partner_exp")));
        // Each poll lays out the list again, because the row is rebound when the list refreshes
        // after the claim.
        waitFor(() -> {
            TestDevice.layOut(members);
            return "0".contentEquals(((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point2)).getText());
        });
        // Half a second more of main-looper time lets any delayed work run, so anything the closed
        // page still posts runs inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A list that fails to load offers its retry button; once the server answers, retry loads it. */
    @Test
    public void failedListsOfferRetry() throws Exception {
        // Both lists fail, then retry loads them once the server answers again.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "rua");
        StandInState.Account ida = server.state.createAccount("ida" + System.nanoTime() + "@example.com", "abc12345");
        ida.profile.put("inviter", me.uid);
        ida.profile.put("email_status", 1);
        // Throwing from the handler makes the server fail this method, so the list's load fails.
        server.onMethod("ppInviteeList", (call, state) -> { throw new IllegalStateException("down"); });
        server.onMethod("ppFinishedList", (call, state) -> { throw new IllegalStateException("down"); });
        MemberListActivity partner = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        // The record page is built directly for ida's uid, with the list activity as context.
        TrackRecordActivity record = Robolectric.buildActivity(TrackRecordActivity.class,
                TrackRecordActivity.createTrackRecordIntent(partner, ida.uid)).setup().get();
        View listRetry = partner.findViewById(R.id.rl_retry);
        View recordRetry = record.findViewById(R.id.rl_retry);
        // Both retry panels must be on screen before the server is repaired.
        waitFor(() -> listRetry.isShown() && recordRetry.isShown());

        // Registers the Me handlers again, replacing the throwing overrides; the wait below shows
        // the two methods then answer.
        MeOperations.register(server);
        TestDevice.tap(listRetry.findViewById(R.id.bt_retry));
        TestDevice.tap(recordRetry.findViewById(R.id.bt_retry));
        RecyclerView members = partner.findViewById(R.id.rv_members);
        RecyclerView tasks = record.findViewById(R.id.recycler_view);
        // The list gets its one invitee, and the record gets more than one child: the date and at
        // least one task.
        waitFor(() -> members.getChildCount() == 1 && tasks.getChildCount() > 1);
        // After a successful reload, neither retry panel is shown any more.
        assertFalse(listRetry.isShown() || recordRetry.isShown());
    }

    /** Two pages of an invitee's record, then a third that fails: retry loads the record again from page 1. */
    @Test
    public void recordRetryStartsAgainFromPageOne() throws Exception {
        // Only the record is needed here, so the signed-in account is not kept.
        StandInServer server = StandInServer.start();
        signedIn(server, "rex");
        // The handler echoes the requested page, reports 3 pages in total with one "Task N" row
        // each, and throws for page 3.
        server.onMethod("ppFinishedList", (call, state) -> {
            // A request without a page parameter counts as page 1.
            String page = call.get("page", "1");
            if (page.equals("3")) {
                throw new IllegalStateException("down");
            }
            return "{\"code\":200,\"state\":true,\"data\":{\"page\":" + page + ",\"totalpage\":3,\"list\":"
                    + "[{\"title\":\"Task " + page + "\",\"points\":100,\"time\":1709640000,\"type\":1}]}}";
        });
        // The uid "1" makes no difference, because the handler ignores it.
        TrackRecordActivity record = Robolectric.buildActivity(TrackRecordActivity.class,
                TrackRecordActivity.createTrackRecordIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        RecyclerView tasks = record.findViewById(R.id.recycler_view);
        View retry = record.findViewById(R.id.rl_retry);
        // Each poll drags up once and idles a second, and repeats until pages 1 and 2 are loaded
        // and the request for page 3 has failed.
        waitFor(() -> {
            // a drag up on the list, as a finger does, asks the next page at its end
            TestDevice.layOut(tasks);
            // The list's position in the window places the touches on it, because they are
            // dispatched from the root view.
            int[] at = new int[2];
            tasks.getLocationInWindow(at);
            long down = SystemClock.uptimeMillis();
            // There are 11 events 20 ms apart: down at y+300 (i=0), moves 20 px higher each step
            // (i=5 at y+200) and up at y+100 (i=10), 200 ms after the down.
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                tasks.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, at[0] + 20, at[1] + 300 - 20 * i, 0));
            }
            // One second of looper time lets the fling settle and the next page load or fail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return retry.isShown();
        });
        // Retry after the failure on page 3 must reload from page 1, not from page 3.
        TestDevice.tap(retry.findViewById(R.id.bt_retry));
        // Exactly 2 items, the date and Task 1, show that the pages loaded before were dropped
        // rather than kept.
        waitFor(() -> tasks.getAdapter().getItemCount() == 2);
        TestDevice.layOut(tasks);
        assertEquals("Task 1", ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_title)).getText().toString());
    }

    /** The partner's invite page shows the code to copy, and its share menu. */
    @Test
    public void invitePageCopiesTheCodeAndOpensTheShareMenu() throws Exception {
        // The invite page shows the partner's code from partner_codes, copies it and opens the
        // share popup.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "ina");
        server.state.table("partner_codes").put("INA" + me.uid, me.uid);
        MemberListActivity partner = openFromMePanel(R.id.me_partner_program, MemberListActivity.class);
        // Invite is tapped only after the level info was requested, once the page has loaded.
        waitFor(() -> server.state.calls.contains("ppLevelInfo"));
        TestDevice.tap(partner.findViewById(R.id.btn_invite));
        PartnerInviteActivity invite = Robolectric.buildActivity(PartnerInviteActivity.class,
                shadowOf(partner).getNextStartedActivity()).setup().get();
        TextView code = invite.findViewById(R.id.tv_partner_invite_code);
        // The code shown is the one seeded for this account: "INA" plus the uid.
        waitFor(() -> ("INA" + me.uid).contentEquals(code.getText()));
        TestDevice.tap(invite.findViewById(R.id.tv_partner_invite_copy_code));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the code, as plain text, in the clipboard's first item.
        assertEquals("INA" + me.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the share button opens the menu of share choices; a choice closes it
        TestDevice.tap(invite.findViewById(R.id.tv_partner_invite_share));
        // The share menu is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestDevice.tap(menu.getContentView().findViewById(R.id.partner_share_copy_link));
        // Tapping the copy link choice must dismiss the popup.
        assertFalse(menu.isShowing());
    }

    /** A new user takes a partner's invite code: the owner becomes the user's partner, the user gets coins, once. */
    @Test
    public void inviteCodeJoinsThePartnerOnce() throws Exception {
        // The code belongs to olga, and nia redeems it twice.
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "nia");
        StandInState.Account olga = server.state.createAccount("olga" + System.nanoTime() + "@example.com", "abc12345");
        olga.profile.put("name", "olga");
        server.state.table("partner_codes").put("OLGA" + olga.uid, olga.uid);

        // The partner code page opens from its own row on the Me panel.
        PartnerCodeActivity page = openFromMePanel(R.id.me_partner_code, PartnerCodeActivity.class);
        ((EditText) page.findViewById(R.id.et_partner_code)).setText("OLGA" + olga.uid);
        TestDevice.tap(page.findViewById(R.id.tv_partner_code_verify));
        // The server sets the owner's uid as the user's inviter.
        waitFor(() -> olga.uid.equals(me.profile.get("inviter")));
        waitFor(() -> {
            // getLatestDialog is null until a dialog has been shown, so it is checked before its
            // content is read.
            TextView welcome = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return welcome != null && welcome.getText().toString().contains("olga");
        });
        // The second tap sends the same code again.
        TestDevice.tap(page.findViewById(R.id.tv_partner_code_verify));
        // Waiting for the second ppUseCode call makes sure it was handled before the coins are
        // checked.
        waitFor(() -> server.state.calls.stream().filter("ppUseCode"::equals).count() == 2);
        // 100 coins after two redemptions show that the reward was paid once.
        assertEquals(100, me.profile.get("coin"));
    }

    /**
     * Types the amount, taps exchange and confirms; the newest dialog is the AlertDialog that the
     * exchange tap opened.
     */
    private static void exchangeCoins(PartnerPointExchangeActivity exchange, String coins) {
        ((EditText) exchange.findViewById(R.id.et_exchange_coin)).setText(coins);
        TestDevice.tap(exchange.findViewById(R.id.btn_exchange_coin));
        TestDevice.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
