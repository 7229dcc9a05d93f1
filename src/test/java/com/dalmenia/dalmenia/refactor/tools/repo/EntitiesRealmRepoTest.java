/*
 * Tests the entities repo against fixed JSON. setUp first stores the logged-in user's details,
 * then four users (one a guest) and two teams. The tests read the user back and filter users by
 * query, by guests, by the logged-in user and by subscriber ids. They also list mentions by board
 * kind. Every repo call returns an observable, and toBlocking().first() makes each step finish
 * before the next begins.
 */
package com.dalmenia.dalmenia.refactor.tools.repo;

import static org.junit.Assert.assertEquals;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.Team;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UsersResponse;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.MentionListItem;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The store of the account's users and teams, and of the logged-in user's details. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesRealmRepoTest {

    /**
     * Four users: id 1 is the same user as in ME, and id 4 is the only guest; ids 3 and 2 are
     * listed out of order, so ordering by the given ids is visible.
     */
    private static final String USERS = "{\"results\":["
            + "{\"id\":1,\"name\":\"Dana Cole\",\"enabled\":true,\"is_guest\":false},"
            + "{\"id\":3,\"name\":\"Sam Rivera\",\"enabled\":true,\"is_guest\":false},"
            + "{\"id\":2,\"name\":\"Lee Park\",\"enabled\":true,\"is_guest\":false},"
            + "{\"id\":4,\"name\":\"Alex Moreau\",\"enabled\":true,\"is_guest\":true}],"
            + "\"server_time\":1500,\"deleted_user_ids\":[],\"last_interactions_user_ids\":[]}";
    /**
     * Subscription counts feed the mention titles; a count of 2 becomes "2 members".
     */
    private static final String TEAMS = "[{\"id\":11,\"name\":\"Design\",\"team_subscriptions_count\":2},"
            + "{\"id\":12,\"name\":\"Engineering\",\"team_subscriptions_count\":5}]";
    /**
     * Id 1 matches the first user in USERS, so the logged-in user is also one of the account's
     * users.
     */
    private static final String ME = "{\"id\":1,\"name\":\"Dana Cole\",\"email\":\"dana@acme.test\","
            + "\"serial_number\":\"3\",\"account\":{\"id\":101,\"name\":\"Acme Robotics\",\"expired\":false}}";

    private AppComponent app;
    private EntitiesRealmRepo repo;

    @Before
    public void setUp() {
        app = DalmeNiaApp.getAppComponent();
        repo = app.getEntitiesRepo();
        Gson gson = new Gson();
        // The details are saved before the entities, and each save blocks until done, so every
        // test starts from the same stored state.
        app.getUserRepo().setUserDetails(gson.fromJson(ME, UserDetailsResponse.class)).toBlocking().first();
        List<Team> teams = gson.fromJson(TEAMS, new TypeToken<List<Team>>() {}.getType());
        repo.saveEntitiesData(gson.fromJson(USERS, UsersResponse.class), teams).toBlocking().first();
    }

    private static List<String> names(List<UserData> users) {
        List<String> names = new ArrayList<>();
        for (UserData user : users) names.add(user.name);
        return names;
    }

    @Test
    public void theLoggedInUserReadsBackWithTheirAccount() {
        UserData me = app.getUserRepo().getUserDetails().toBlocking().first();
        assertEquals("Dana Cole", me.name);
        assertEquals("Acme Robotics", me.account.name);
        // the same user stays in the account's user list too
        assertEquals("Dana Cole", repo.getUser(1).toBlocking().first().name);
    }

    @Test
    public void usersLeaveOutGuestsAndTheLoggedInUserUnlessAsked() {
        // With true the logged-in user is included: four users minus the one guest gives 3.
        assertEquals(3, repo.getUsers("", true).toBlocking().first().size());
        // With false the logged-in user is dropped too, leaving the other two non-guests.
        List<String> others = names(repo.getUsers("", false).toBlocking().first());
        assertEquals(2, others.size());
        assertEquals(true, others.containsAll(java.util.Arrays.asList("Sam Rivera", "Lee Park")));
        // a shareable board shows its guests
        assertEquals(true, names(repo.getUsers("", true, BoardKind.shared_board, new int[0]).toBlocking().first()).contains("Alex Moreau"));
    }

    /**
     * Subscriber ids {2, 3} limit the result to those users and return them in that order,
     * although USERS stores 3 before 2; "RIV" finds a match in the middle of a name despite the
     * different case.
     */
    @Test
    public void subscriberIdsFilterAndOrderTheUsers() {
        // with no query, in the order of the ids given
        assertEquals(java.util.Arrays.asList("Lee Park", "Sam Rivera"),
                names(repo.getUsers("", false, BoardKind.private_board, new int[]{2, 3}).toBlocking().first()));
        // a query matches any part of the name, whatever its case
        assertEquals(java.util.Arrays.asList("Sam Rivera"), names(repo.getUsers("RIV", false).toBlocking().first()));
    }

    @Test
    public void teamsAreMentionedOnlyOnMainBoards() {
        // On a main board with no subscriber ids, four mentions are expected, and the team Design
        // sits at index 2.
        List<MentionListItem> main = repo.getMentions("", BoardKind.main_board, new int[0]).toBlocking().first();
        assertEquals(4, main.size());
        assertEquals("Design", main.get(2).getName());
        assertEquals("2 members", main.get(2).getTitle());
        // A private board limited to ids 2 and 3 gives only those two entries, so the teams are
        // left out.
        assertEquals(2, repo.getMentions("", BoardKind.private_board, new int[]{2, 3}).toBlocking().first().size());
    }
}
