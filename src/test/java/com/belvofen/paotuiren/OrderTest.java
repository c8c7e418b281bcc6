/*
 * Walks the order screens against Backend's seeded orders and quotes: the paged home list and its
 * search, details with paged quotes, quoting with login, my errands and the register record.
 * Expected rows come from orders, which filters Backend's orders newest first by sendTime, and
 * quotes, which filters quotes by orderId. pull and pullThrough drive the PullToRefresh lists by
 * touch. runnerGone removes the seeded runner for a while so that one answer fails, and the tests
 * then check that paging goes on without repeated rows.
 */
package com.belvofen.paotuiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvofen.paotuiren.entity.AllReleaseInformationInfo;
import com.belvofen.paotuiren.entity.FindById_runnerList_Info;
import com.belvofen.paotuiren.stubs.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6, 15 and 16: order list and search, details, quoting, my errands, register record. */
public class OrderTest extends AppTest {

    /** The seeded orders that match, newest first, as the backend lists them. */
    static List<JSONObject> orders(Predicate<JSONObject> which) {
        // sendTime is compared as a string, so this ordering matches time order only when all
        // values share one fixed-width format.
        return Backend.state().getJSONArray("orders").toJavaList(JSONObject.class).stream().filter(which)
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("sendTime")).reversed())
                .collect(Collectors.toList());
    }

    static List<JSONObject> quotes(String orderId) {
        // Quotes keep Backend's own order, which the details list is expected to follow.
        return Backend.state().getJSONArray("quotes").toJavaList(JSONObject.class).stream()
                .filter(q -> orderId.equals(q.getString("orderId"))).collect(Collectors.toList());
    }

    /** The orders the seeded runner quoted on, as my errands lists them. */
    static List<JSONObject> quotedOn() {
        // Runner id 1 is taken as the seeded runner, here and in the register record tests.
        return orders(o -> quotes(o.getString("orderId")).stream().anyMatch(q -> q.getIntValue("runnerId") == 1));
    }

    static String id(PullToRefreshListView list, int position) {
        // Rows of the home and errands lists hold AllReleaseInformationInfo items.
        return ((AllReleaseInformationInfo) row(list, position)).getOrderId();
    }

    static PullToRefreshListView homeList(MainActivity main) {
        PullToRefreshListView list = main.findViewById(R.id.homepageFragment_listview);
        // The first page holds 10 rows; waiting for them means the first answer has landed.
        await(() -> rows(list) == 10);
        return list;
    }

    /** Taps the readDetails_btn of the listed order's row and opens the details it asks for. */
    static RegistrationDetailsActivity details(MainActivity main, PullToRefreshListView list, String orderId) {
        int position = 0;
        // The order must be among the loaded rows, since the scan has no stop before the end.
        while (!id(list, position).equals(orderId)) {
            position++;
        }
        // getView builds a fresh row from the adapter, so its button's listener runs without the
        // ListView laying out that row.
        View row = adapter(list).getView(position, null, list.getRefreshableView());
        row.findViewById(R.id.readDetails_btn).performClick();
        RegistrationDetailsActivity details = next(main, RegistrationDetailsActivity.class);
        // cover_fam turning GONE is taken as the sign that the details have loaded.
        await(() -> details.findViewById(R.id.cover_fam).getVisibility() == View.GONE);
        return details;
    }

    static PullToRefreshListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Pulls, then waits until the pull has started a refresh and the refresh is over. */
    static void pullThrough(PullToRefreshListView list, boolean down) {
        // A one-element array, so the lambda can set the flag.
        boolean[] refreshed = {false};
        // OR-assignment keeps the flag set once REFRESHING has been seen, whatever states follow.
        list.setOnPullEventListener((view, state, direction) -> refreshed[0] |= state == State.REFRESHING);
        pull(list, down);
        // isRefreshing alone is already false before the refresh starts, so the flag is needed
        // too.
        await(() -> refreshed[0] && !list.isRefreshing());
    }

    /** The backend loses the seeded runner, as if the account were gone for a while; run() brings it back. */
    static Runnable runnerGone() {
        JSONArray runners = Backend.state().getJSONArray("runners");
        // The runner is removed while holding the state's lock, as the other edits to Backend's
        // state here do.
        synchronized (Backend.state()) {
            // Index 0 is the runner that loggedIn stores as the logged-in one.
            Object runner = runners.remove(0);
            return () -> {
                synchronized (Backend.state()) {
                    // Put back at index 0 so that later answers find the same runner again.
                    runners.add(0, runner);
                }
            };
        }
    }

    @Test
    public void theHomeListAddsTheNextPageInFrontOrAtTheEndUntilNoneIsLeft() {
        List<JSONObject> all = orders(o -> true);
        PullToRefreshListView list = homeList(launch());
        assertEquals(all.get(0).getString("orderId"), id(list, 0));
        // Pulling down at the top adds the next page in front: all[10] becomes row 0 and the
        // former row 0 moves to row 10.
        pull(list, true);
        await(() -> rows(list) == 20);
        assertEquals(all.get(10).getString("orderId"), id(list, 0));
        assertEquals(all.get(0).getString("orderId"), id(list, 10));
        // Pulling up at the end appends what is left; for example, with 25 orders the rows go 10,
        // then 20, then 25.
        pull(list, false);
        await(() -> rows(list) == all.size());
        assertEquals(all.get(all.size() - 1).getString("orderId"), id(list, all.size() - 1));
        ShadowToast.reset();
        // Once none is left, a pull shows the no-more-data toast and adds no rows.
        pull(list, false);
        awaitToast("没有更多数据了");
        assertEquals(all.size(), rows(list));
    }

    @Test
    public void aPullBeforeTheFirstAnswerLoadsItAndAPullAfterASearchAddsItsPageOnce() {
        MainActivity main;
        synchronized (Backend.state()) {
            // The backend answers nothing until the user has pulled the empty list.
            main = launch();
            pullThrough(main.findViewById(R.id.homepageFragment_listview), true);
        }
        // Once the lock is released, the first page must appear once, as 10 rows, and a pull up
        // must then make it exactly 20.
        PullToRefreshListView list = homeList(main);
        pull(list, false);
        await(() -> rows(list) == 20);
        String hospital = orders(o -> true).get(0).getString("hospitalName");
        int count = orders(o -> hospital.equals(o.getString("hospitalName"))).size();
        type(main, R.id.search_edt, hospital);
        click(main, R.id.search_img);
        // A search replaces the list with exactly that hospital's orders.
        await(() -> rows(list) == count);
        pullThrough(list, true);
        // A pull down after the search must add one page of 10, only once.
        assertEquals(count + 10, rows(list));
    }

    @Test
    public void searchListsOnlyThatHospitalsOrdersOrSaysNothingWasFound() {
        MainActivity main = launch();
        PullToRefreshListView list = homeList(main);
        String hospital = orders(o -> true).get(0).getString("hospitalName");
        int count = orders(o -> hospital.equals(o.getString("hospitalName"))).size();
        type(main, R.id.search_edt, hospital);
        click(main, R.id.search_img);
        await(() -> rows(list) == count);
        for (int i = 0; i < count; i++) {
            assertEquals(hospital, ((AllReleaseInformationInfo) row(list, i)).getHospitalName());
        }
        type(main, R.id.search_edt, "没有这家医院");
        // An unknown hospital empties the list and shows the nothing-found toast.
        clickForToast(main, R.id.search_img, "没有搜索到您要的内容");
        assertEquals(0, rows(list));
    }

    @Test
    public void detailsShowTheRemarkAndPagedQuotesOrSayThereAreNone() {
        // An order with more than 10 quotes, so its details have a second page.
        JSONObject busy = orders(o -> quotes(o.getString("orderId")).size() > 10).get(0);
        String busyId = busy.getString("orderId");
        MainActivity main = launch();
        PullToRefreshListView home = homeList(main);
        String hospital = busy.getString("hospitalName");
        // The search narrows the home list so the busy order is among the loaded rows that details
        // scans.
        type(main, R.id.search_edt, hospital);
        click(main, R.id.search_img);
        await(() -> rows(home) == orders(o -> hospital.equals(o.getString("hospitalName"))).size());
        RegistrationDetailsActivity details = details(main, home, busyId);
        assertEquals(busy.getString("remark"), text(details, R.id.RegistrationDetailsMsg_tv));
        assertEquals(busy.getString("hospitalName"), text(details, R.id.RegistrationDetailsReleaseHospitalName_tv));
        // The publish time is shown with a leading space.
        assertEquals(" " + busy.getString("sendTime"), text(details, R.id.RegistrationDetailsPublished_tv));
        PullToRefreshListView quotes = list(details, R.id.RegistrationDetailsActivity_list);
        assertEquals(10, rows(quotes));
        assertEquals(quotes(busyId).get(0).getString("message"), ((FindById_runnerList_Info) row(quotes, 0)).getMessage());
        // Pulling up loads the remaining quotes, leaving exactly all of them.
        pull(quotes, false);
        await(() -> rows(quotes) == quotes(busyId).size());

        // details scans only the loaded first page, so this relies on the newest quote-less order
        // being among the first ten.
        String idle = orders(o -> quotes(o.getString("orderId")).isEmpty()).get(0).getString("orderId");
        MainActivity again = launch();
        RegistrationDetailsActivity none = details(again, homeList(again), idle);
        // An order without quotes shows the no-quote-yet toast and an empty list.
        awaitToast("该订单还没有跑腿人报价");
        assertEquals(0, rows(list(none, R.id.RegistrationDetailsActivity_list)));
    }

    @Test
    public void aQuoteNeedsLoginAndAPriceAndIsListedWhenTheDetailsReopen() {
        String orderId = orders(o -> quotes(o.getString("orderId")).isEmpty()).get(0).getString("orderId");
        MainActivity main = launch();
        RegistrationDetailsActivity details = details(main, homeList(main), orderId);
        click(details, R.id.offer_btn);
        OfferActivity offer = next(details, OfferActivity.class);
        EditText price = offer.findViewById(R.id.offer_edt);
        // The price field refuses a leading dot.
        price.append(".");
        assertEquals("", price.getText().toString());
        // The second dot is refused too, leaving "12.5".
        for (String key : new String[] {"1", "2", ".", "5", "."}) {
            price.append(key);
        }
        assertEquals("12.5", price.getText().toString());
        type(offer, R.id.remarkOffer_edt, "今天上午就能去排队");

        // Without a login, committing a quote opens LoginActivity instead of sending it.
        click(offer, R.id.OfferCommit_btn);
        LoginActivity login = next(offer, LoginActivity.class);
        type(login, R.id.loginUserName_edt, PHONE);
        type(login, R.id.loginPwd_edt, PASSWORD);
        clickForToast(login, R.id.login_btn, "登陆成功");
        // A successful login closes only LoginActivity, returning to the quote screen.
        assertTrue(login.isFinishing());

        price.setText("");
        // An empty price is refused with a toast.
        clickForToast(offer, R.id.OfferCommit_btn, "报价不能为空");
        price.append("12.5");
        click(offer, R.id.OfferCommit_btn);
        // A successful commit closes the quote and details screens and reopens the details for the
        // same order.
        assertTrue(offer.isFinishing() && details.isFinishing());
        RegistrationDetailsActivity reopened = next(offer, RegistrationDetailsActivity.class);
        awaitToast("发布成功");
        PullToRefreshListView quotes = list(reopened, R.id.RegistrationDetailsActivity_list);
        await(() -> rows(quotes) == 1);
        FindById_runnerList_Info quote = (FindById_runnerList_Info) row(quotes, 0);
        assertEquals("今天上午就能去排队", quote.getMessage());
        // minMoney comes back as text, so it is parsed and compared with no tolerance.
        assertEquals(12.5, Double.parseDouble(quote.getMinMoney()), 0);
    }

    @Test
    public void myErrandsListTheOrdersTheRunnerQuotedOnPageByPage() {
        MainActivity main = mine();
        click(main, R.id.myErrandPerson_rel);
        MyReleaseInformationActivity errands = next(main, MyReleaseInformationActivity.class);
        PullToRefreshListView list = list(errands, R.id.myreleaseInformation_list);
        List<JSONObject> quoted = quotedOn();
        // My errands shows 10 rows first, then a pull up loads the rest.
        await(() -> rows(list) == 10);
        pull(list, false);
        await(() -> rows(list) == quoted.size());
        for (int i = 0; i < quoted.size(); i++) {
            // Rows must follow quotedOn, newest first, one for one.
            assertEquals(quoted.get(i).getString("orderId"), id(list, i));
        }
    }

    /** From the mine tab, opens the row's screen while the backend has lost the runner: its first answer fails. */
    static <T extends Activity> T openFailing(int row, Class<T> type, String toast) {
        MainActivity main = mine();
        // Waiting for the phone text lets the mine tab's own request finish before the runner is
        // removed.
        await(() -> text(main, R.id.ownTelNum_tv).equals(PHONE));
        Runnable back = runnerGone();
        click(main, row);
        T screen = next(main, type);
        awaitToast(toast);
        // The runner comes back only after the failure toast has shown.
        back.run();
        return screen;
    }

    /** A pull whose answer fails because the backend has lost the runner for that while. */
    static void failingPull(PullToRefreshListView list, boolean down, String toast) {
        Runnable back = runnerGone();
        ShadowToast.reset();
        pullThrough(list, down);
        awaitToast(toast);
        back.run();
    }

    @Test
    public void myErrandsPageOnAfterAFailedAnswerWithoutRepeatingRows() {
        int quoted = quotedOn().size();
        // The first errands answer fails with the bad-parameters toast.
        MyReleaseInformationActivity errands = openFailing(R.id.myErrandPerson_rel, MyReleaseInformationActivity.class, "参数不全或错误");
        PullToRefreshListView list = list(errands, R.id.myreleaseInformation_list);
        // After the failed first answer, a pull up must still bring page 1 as 10 rows.
        pullThrough(list, false);
        await(() -> rows(list) == 10);
        pullThrough(list, false);
        // A second pull up reaches every quoted order, with no row counted twice.
        assertEquals(quoted, rows(list));

        // A failing pull down shows the no-newer-data toast. The list is then expected to start
        // over at 10 rows and reach all quoted orders after one more pull, again without repeats.
        failingPull(list, true, "没有最新数据了");
        pullThrough(list, true);
        await(() -> rows(list) == 10);
        pullThrough(list, true);
        assertEquals(quoted, rows(list));
    }

    @Test
    public void theRegisterRecordPagesOnAfterAFailedAnswerWithoutRepeatingRows() {
        synchronized (Backend.state()) {
            // Every order is given to runner 1 as winner, so the record has more than one page.
            Backend.state().getJSONArray("orders").forEach(o -> ((JSONObject) o).put("winnerId", 1));
        }
        // The first record answer fails with the runner-missing toast.
        RegisterRecordActivity record = openFailing(R.id.registerRecord_rel, RegisterRecordActivity.class, "跑腿人不存在");
        PullToRefreshListView list = list(record, R.id.registerRecord_plv);
        pullThrough(list, false);
        await(() -> rows(list) == 10);

        // The failed pull adds nothing, and the next pull, down this time, still brings exactly
        // one more page, for 20 rows.
        failingPull(list, false, "跑腿人不存在");
        pullThrough(list, true);
        assertEquals(20, rows(list));
    }

    @Test
    public void theRegisterRecordListsTheWonOrderClearsTheDotAndTakesPullAfterPull() {
        MainActivity main = mine();
        View dot = main.findViewById(R.id.redCicle_tv);
        // The dot shows once the mine tab has loaded, which relies on runner 1 having a won order
        // in the seeded data.
        await(() -> dot.getVisibility() == View.VISIBLE);
        click(main, R.id.registerRecord_rel);
        // Tapping the row hides the dot at once, before the record screen loads.
        assertEquals(View.GONE, dot.getVisibility());
        RegisterRecordActivity record = next(main, RegisterRecordActivity.class);
        PullToRefreshListView list = list(record, R.id.registerRecord_plv);
        String won = orders(o -> o.getIntValue("winnerId") == 1).get(0).getString("orderId");
        // Only one seeded order is won by runner 1, so the record holds exactly one row.
        await(() -> rows(list) == 1);
        assertEquals(won, id(list, 0));
        pullThrough(list, false);
        pullThrough(list, true);
        // Pulls in either direction add nothing when that single row is all there is.
        assertEquals(1, rows(list));

        MainActivity again = mine();
        await(() -> text(again, R.id.ownTelNum_tv).equals(PHONE));
        // A freshly opened mine tab keeps the dot hidden after it loads, so the cleared state is
        // remembered.
        assertEquals(View.GONE, again.findViewById(R.id.redCicle_tv).getVisibility());
    }
}
