/*
 * Caches users, teams and custom-field metadata from a server response in Realm and answers user,
 * team and mention lookups from that cache. saveEntitiesData writes the lists in one Realm
 * transaction and keeps the last-interaction ids and the server time in SharedPreferences. Every
 * read opens its own default Realm inside Observable.fromCallable and closes it before returning
 * plain UserData or Team objects. Users are stored with type 1, so user queries filter on it to
 * leave out team rows. getUsersInternal is the shared base query, and the other user methods
 * narrow its result by id lists, board kind and the logged-in user's id from SettingsRepo.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.Team;
import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldMeta;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UsersResponse;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.MentionListItem;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import rx.Observable;

public class EntitiesRealmRepo implements EntitiyService {

    /**
     * Preference key for the comma-joined id string written by saveInteractionsToPrefs.
     */
    private static final String LAST_INTERACTIONS_KEY = "lat_interaction_key";
    /**
     * Stores how many ids that string holds, so a reader knows how many tokens to parse.
     */
    private static final String LAST_INTERACTIONS_COUNT_KEY = "last_interaction_count_key";
    /**
     * Supplies the logged-in user's id, which is used to drop or include that user in results.
     */
    private final SettingsRepo settingsRepo;

    private final UserDataConverter userDataConverter;
    /**
     * Holds the last-interaction ids and the server time of the last saved response.
     */
    private final SharedPreferences prefs;

    /**
     * Takes its collaborators from the application component, so that component must exist before
     * this repo is built.
     */
    public EntitiesRealmRepo() {
        settingsRepo = DalmeNiaApp.getAppComponent().getSettingsRepo();
        userDataConverter = new UserDataConverter();
        prefs = DalmeNiaApp.getAppComponent().getPrefs();
    }

    /**
     * The work is deferred: nothing is written until the Observable is subscribed. Interactions
     * are saved to prefs before the transaction starts, so they are kept even if the Realm write
     * later fails. The server time is written only after a successful commit.
     */
    @Override
    public Observable<Boolean> saveEntitiesData(final UsersResponse usersResponse,
            final List<Team> teamResponse) {
        return Observable.fromCallable(() -> {
            saveInteractionsToPrefs(usersResponse.lastInteractions);
            final Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            final List<RealmModel> operationList = new ArrayList<>();
            final int userId = settingsRepo.getUserId();
            // Each user is converted with type 1 and queued for the single batch write below.
            for (final UserData user : usersResponse.results) {
                final UserRealmData entity = convertToRealmUser(user);
                operationList.add(entity);
                if (userId == user.id) {
                    final UserRealmData userRealmData = convertToRealmUser(user);
                    userRealmData.setType(2);
                }
            }

            for (final Team team : teamResponse) {
                final TeamRealmData entity = new TeamRealmData();
                entity.setName(team.name);
                entity.setId(team.id);
                entity.setPictureUrl(team.pictureUrl);
                entity.setSubscriptionCount(team.teamSubscriptionsCount);
                // Teams are stored with TYPE_TEAM, which keeps them out of the type-1 user queries.
                entity.setType(TeamRealmData.TYPE_TEAM);
                operationList.add(entity);
            }
            // On any exception the transaction is cancelled and the exception is rethrown to the
            // subscriber, and the finally block always closes the Realm.
            try {
                if (operationList.size() > 0) {
                    // copyToRealmOrUpdate upserts by primary key, so users and teams already in
                    // the cache are overwritten rather than duplicated.
                    realm.copyToRealmOrUpdate(operationList);
                }

                if (usersResponse.account != null) {
                    final RealmList<CustomRealmFieldMeta> customRealmFieldMetas =
                            convertToRealmMetaField(usersResponse.account.customFieldMetas);
                    realm.copyToRealmOrUpdate(customRealmFieldMetas);
                }

                // Deletions run after the upsert, so an id that appears both in results and in
                // deletedUserIds ends up removed.
                if (usersResponse.deletedUserIds != null && usersResponse.deletedUserIds.size() > 0) {
                    realm.where(UserRealmData.class)
                            .in("id", usersResponse.deletedUserIds.toArray(new Integer[usersResponse.deletedUserIds.size()]))
                            .findAll().deleteAllFromRealm();
                }
                realm.commitTransaction();
                // Saved only once the commit has succeeded, so a failed save leaves the previous
                // server time in place.
                prefs.edit().putLong("LAST_USER_RESPONSE_SERVER_TIME", usersResponse.serverTime).apply();

                return true;
            } catch (Exception e) {
                realm.cancelTransaction();
                throw e;
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Copies every UserData field onto a new unmanaged Realm object and marks it type 1, which is
     * the type getUsersInternal filters on.
     */
    @NonNull
    private UserRealmData convertToRealmUser(final UserData user) {
        final UserRealmData entity = new UserRealmData();
        entity.setId(user.id);
        entity.setCreatedAt(user.createdAt);
        entity.setName(user.name);
        entity.setTitle(user.title);
        entity.setMobilePhone(user.mobilePhone);
        entity.setPhotoUrl(user.photoUrl);
        entity.setBigPhotoUrl(user.bigPhotoUrl);
        entity.setBirthday(user.birthday);
        entity.setCompanyName(user.companyName);
        entity.setEmail(user.email);
        entity.setEnabled(user.enabled);
        entity.setGuest(user.isGuest);
        entity.setAdmin(user.isAdmin);
        entity.setSerialNumber(user.serialNumber);
        entity.setLoggedInFromDesktop(user.loggedInFromDesktop);
        entity.setInviterID(user.inviterID);
        entity.setPhone(user.phone);
        entity.setSkype(user.skype);
        entity.setCustomFields(user.customFieldValues);
        entity.setLocation(user.location);
        entity.setInviterName(user.inviterName);
        entity.setType(1);
        return entity;
    }

    /**
     * Wraps each metadata item in a CustomRealmFieldMeta, keeping the input order. An empty input
     * gives an empty list.
     */
    @NonNull
    private RealmList<CustomRealmFieldMeta> convertToRealmMetaField(
            final List<CustomFieldMeta> customFieldMetas) {
        final RealmList<CustomRealmFieldMeta> realmModels = new RealmList<CustomRealmFieldMeta>();
        for (final CustomFieldMeta customFieldMeta : customFieldMetas) {
            realmModels.add(new CustomRealmFieldMeta(customFieldMeta));
        }
        return realmModels;
    }

    /**
     * On the main board, user mentions and team mentions are combined, with users first and teams
     * after. On any other board only users are returned. Each source emits a single list, so zip
     * emits once.
     */
    @Override
    public Observable<List<MentionListItem>> getMentions(String query,
            BoardKind boardKind, int[] subscriberIds) {
        return boardKind == BoardKind.main_board ?
                Observable.zip(
                        getMentionsForUsers(query, boardKind, subscriberIds),
                        getMentionsForTeams(query),
                        (List<MentionListItem> userMentions, List<MentionListItem> teamMentions) -> {
                            final ArrayList<MentionListItem> mentionListItems =
                                    new ArrayList<>(userMentions.size() + teamMentions.size());
                            mentionListItems.addAll(userMentions);
                            mentionListItems.addAll(teamMentions);
                            return mentionListItems;
                        }) : getMentionsForUsers(query, boardKind, subscriberIds);
    }

    /**
     * Maps each cached team whose name matches the query to a mention whose subtitle is its
     * subscription count, for example 12 gives "12 members".
     */
    @NonNull
    protected Observable<List<MentionListItem>> getMentionsForTeams(String query) {
        return getTeams(query).map((List<Team> teams) -> {
            final ArrayList<MentionListItem> mentionListItems = new ArrayList<>(teams.size());
            for (Team team : teams) {
                mentionListItems.add(new MentionListItem(team.id, team.name, String
                        .format(Locale.US, "%d members",
                                team.teamSubscriptionsCount), team.pictureUrl, 1));
            }
            return mentionListItems;
        });
    }

    /**
     * Uses the four-argument getUsers with the logged-in user excluded, then wraps each UserData
     * in a MentionListItem.
     */
    @NonNull
    protected Observable<List<MentionListItem>> getMentionsForUsers(String query,
            BoardKind boardKind, int[] subscriberIds) {
        return getUsers(query, false, boardKind, subscriberIds).map((List<UserData> userDatas) -> {
            final ArrayList<MentionListItem> mentionListItems =
                    new ArrayList<>(userDatas.size());
            for (UserData userData : userDatas) {
                mentionListItems.add(new MentionListItem(userData));
            }
            return mentionListItems;
        });
    }

    /**
     * Flattens the base query result and keeps only users whose id is in authIds, or every user
     * when authIds is null or empty. It then drops the logged-in user unless includeLoggedUser is
     * set.
     */
    @Override
    public Observable<List<UserData>> getUsers(final String query, final boolean sortByIds,
            final boolean includeLoggedUser, BoardKind boardKind, final int... authIds) {
        final int loggedUserId = settingsRepo.getUserId();
        final Observable<UserData> filter =
                getUsersInternal(query, boardKind).flatMap(list -> Observable.from(list))
                        .filter(userData -> {
                            if (authIds == null || authIds.length == 0) {
                                return true;
                            } else {
                                final int userId = userData.id;
                                for (final int id : authIds) {
                                    if (userId == id) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }).filter(userData -> userData.id != loggedUserId || includeLoggedUser);

        Observable<List<UserData>> res;
        // The comparator orders users by their index in authIds. For authIds {7, 3}, user 3 has
        // index 1 and user 7 has index 0, so user 7 comes first. Ids that are not listed get index
        // -1 and sort before listed ones.
        if (sortByIds) {
            res = filter.toSortedList((userData, userData2) -> {
                final List<Integer> idsList = new ArrayList<>();
                for (int authId : authIds) {
                    idsList.add(authId);
                }
                final int firstPos = idsList.indexOf(userData.id);
                final int secondPos = idsList.indexOf(userData2.id);
                return firstPos - secondPos;
            });
        } else {
            res = filter.toList();
        }
        return res;
    }

    /**
     * On the main board the id list is cleared, so every non-guest user can match. An empty query
     * goes through the id-sorted path, and a non-empty query goes through getFilteredUsers, after
     * which the logged-in user is dropped unless included.
     */
    @Override
    public Observable<List<UserData>> getUsers(final String query, final boolean includeLoggedUser,
            BoardKind boardKind, final int[] authIds) {
        final int[] subscribedIds = boardKind == BoardKind.main_board ? new int[0] : authIds;

        return TextUtils.isEmpty(query) ?
                getUsers(query, true, includeLoggedUser, boardKind, subscribedIds) :
                getFilteredUsers(query, boardKind, subscribedIds)
                        .flatMap(list -> Observable.from(list))
                        .filter(userData -> includeLoggedUser
                                || userData.id != settingsRepo.getUserId()).toList();
    }

    /**
     * Copies the ids into a HashSet so each membership check is constant time. A null or empty id
     * array disables the filter.
     */
    @NonNull
    private Observable<List<UserData>> getFilteredUsers(String query, BoardKind boardKind,
            int[] authIds) {
        Set<Integer> subscribedIdsSet = new HashSet<>();
        if (authIds != null) {
            for (int subscribedId : authIds) {
                subscribedIdsSet.add(subscribedId);
            }
        }
        return getUsersInternal(query, boardKind).flatMap(list -> Observable.from(list))
                .filter(userData -> {
                    if (authIds == null || authIds.length == 0) {
                        return true;
                    } else {
                        final int userId = userData.id;
                        return subscribedIdsSet.contains(userId);
                    }
                }).toList();
    }

    /**
     * The inverse of getFilteredUsers: it keeps users whose id is not listed, and keeps everyone
     * when ids is null or empty.
     */
    @Override
    public Observable<List<UserData>> getUsersExceptIds(final String query, final ArrayList<Integer> ids, BoardKind boardKind) {
        Set<Integer> subscribedIdsSet = new HashSet<>();
        if (ids != null) {
            for (int subscribedId : ids) {
                subscribedIdsSet.add(subscribedId);
            }
        }
        return getUsersInternal(query, boardKind).flatMap(list -> Observable.from(list))
                .filter(userData -> {
                    if (ids == null || ids.size() == 0) {
                        return true;
                    } else {
                        final int userId = userData.id;
                        return !subscribedIdsSet.contains(userId);
                    }
                }).toList();
    }

    /**
     * Passes a null board kind, which differs from shared_board, so guests are excluded. An empty
     * id array means no id filter.
     */
    @Override
    public Observable<List<UserData>> getUsers(final String query,
            final boolean includeLoggedUser) {
        return getUsers(query, includeLoggedUser, null, new int[0]);
    }

    /**
     * Only type-1 rows are read. Guests are excluded on every board except the shared board. A
     * non-empty query narrows results to names containing it, ignoring case, and the query is also
     * passed on to the converter.
     */
    @NonNull
    private Observable<List<UserData>> getUsersInternal(final String query, BoardKind boardKind) {
        return Observable.fromCallable(() -> {
            final Realm realm = Realm.getDefaultInstance();
            try {
                RealmQuery<UserRealmData> where = realm.where(UserRealmData.class)
                        .equalTo("type", 1);
                if (boardKind != BoardKind.shared_board) {
                    where = where.equalTo("isGuest", false);
                }
                RealmResults<UserRealmData> users;
                if (TextUtils.isEmpty(query)) {
                    users = where.findAll();
                } else {
                    users = where.contains("name", query, Case.INSENSITIVE).findAll();
                }
                // Conversion happens before the finally block closes the Realm, because the
                // results cannot be read after close.
                return convertToUserData(users, query);
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Blocks on getCustomFieldsMeta, which opens and closes its own Realm on the calling thread,
     * and passes the resulting key-to-metadata map to the converter with the query.
     */
    private List<UserData> convertToUserData(RealmResults<UserRealmData> users, String query) {
        final HashMap<String, CustomFieldMeta> first =
                getCustomFieldsMeta().toBlocking().first();
        return userDataConverter.convertToUserData(users, first, query);
    }

    /**
     * Returns every cached team when the query is empty. Otherwise it returns teams whose name
     * contains the query, ignoring case, converted before the Realm closes.
     */
    @Override
    public Observable<List<Team>> getTeams(final String query) {
        return Observable.fromCallable(() -> {
            final Realm realm = Realm.getDefaultInstance();
            try {
                final RealmResults<TeamRealmData> teams;
                if (TextUtils.isEmpty(query)) {
                    teams = realm.where(TeamRealmData.class).findAll();
                } else {
                    teams = realm.where(TeamRealmData.class)
                            .contains("name", query, Case.INSENSITIVE)
                            .findAll();
                }
                return convertToTeamData(teams);
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Emits null when no user with that id is cached. When rows exist, the first converted entry
     * is emitted.
     */
    @Override
    public Observable<UserData> getUser(final int id) {
        return Observable.fromCallable(() -> {
            UserData userData = null;
            final Realm realm = Realm.getDefaultInstance();
            try {
                final RealmResults<UserRealmData> userQuery =
                        realm.where(UserRealmData.class).equalTo("id", id).findAll();
                final List<UserData> userDatas = convertToUserData(userQuery, null);
                if (userDatas != null && !userDatas.isEmpty()) {
                    userData = userDatas.get(0);
                }
            } finally {
                realm.close();
            }
            return userData;
        });
    }

    /**
     * Copies id, name, subscription count and picture URL out of each managed row so the list
     * stays usable after the Realm is closed.
     */
    private List<Team> convertToTeamData(RealmResults<TeamRealmData> teams) {
        final ArrayList<Team> result = new ArrayList<>(teams.size());
        for (TeamRealmData teamRealmData : teams) {
            result.add(new Team(teamRealmData.getId(), teamRealmData.getName(),
                    teamRealmData.getSubscriptionCount(), teamRealmData.getPictureUrl()));
        }
        return result;
    }

    /**
     * Joins the ids with a trailing comma and stores the count separately, so [5, 9] is saved as
     * "5,9," with count 2.
     */
    private void saveInteractionsToPrefs(List<Integer> lastInteractions) {
        StringBuilder str = new StringBuilder();
        for (Integer lastInteraction : lastInteractions) {
            str.append(lastInteraction).append(",");
        }
        prefs.edit().putString(LAST_INTERACTIONS_KEY, str.toString())
                .putInt(LAST_INTERACTIONS_COUNT_KEY, lastInteractions.size()).apply();
    }

    private int[] getLatInteractions() {
        final String savedString = prefs.getString(LAST_INTERACTIONS_KEY, "");
        final int count = prefs.getInt(LAST_INTERACTIONS_COUNT_KEY, 0);
        final StringTokenizer st = new StringTokenizer(savedString, ",");
        final int[] savedList = new int[count];
        for (int i = 0; i < count; i++) {
            savedList[i] = Integer.parseInt(st.nextToken());
        }
        return savedList;
    }

    @Override
    public Observable<Team> getTeam(final int id) {
        return null;
    }

    /**
     * Builds the metadata map from the current Realm contents on subscription and closes that
     * Realm afterwards.
     */
    @Override
    public Observable<HashMap<String, CustomFieldMeta>> getCustomFieldsMeta() {
        return Observable.fromCallable(() -> {
            final Realm realm = Realm.getDefaultInstance();
            try {
                return userDataConverter.getCustomFieldsMeta(realm);
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Wraps a checked exception as a Throwable, keeping the original as its cause.
     */
    static class UserCustomFieldConversionException extends Throwable {
        UserCustomFieldConversionException(Exception e) {
            super(e);
        }
    }

    private static class CustomFieldsMetaException extends Throwable {
        CustomFieldsMetaException(Exception e) {
            super(e);
        }
    }

}
