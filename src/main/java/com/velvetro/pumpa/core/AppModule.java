/*
 * Wires the app-wide object graph around the single Context given at construction: session
 * storage, local data store, the Retrofit API client, repository, theme, analytics, navigation and
 * notifications. UserSessionStore and LocalDataStore feed UserSession. UserSession feeds the API
 * client's interceptor and error handler, and the client then flows through ApiClientService into
 * Repository and on to ThemeManager and NavigationController. Methods marked @Singleton yield one
 * instance per component; the unmarked ones run again on every request.
 */
package com.velvetro.pumpa.core;

import android.app.Application;
import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvetro.pumpa.core.network.ApiClient;
import com.velvetro.pumpa.core.network.ApiClientErrorHandler;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.core.network.AuthorizationRequestInterceptor;
import com.velvetro.pumpa.notifications.NotificationActionsService;
import com.velvetro.pumpa.notifications.NotificationFactory;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RestAdapter;

@dagger.Module
public class AppModule {
    /**
     * Every Context-taking object in the graph receives this same Context.
     */
    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides @Singleton
    public UserSessionStore providesPreferences() {
        return new UserSessionStore(context);
    }

    /**
     * Both inputs are singletons, so the session reads and writes the same store objects that
     * Repository and the rest of the graph use.
     */
    @Provides @Singleton
    public UserSession providesUserSession(
            UserSessionStore userSessionStore,
            LocalDataStore dataStore) {
        return new UserSession(userSessionStore, dataStore);
    }

    @Provides @Singleton
    public BusinessConfiguration providesBusinessConfiguration() {
        return new BusinessConfiguration(context);
    }

    @Provides @Singleton
    public NavigationController providesNavigationController(
            UserSession userSession,
            ThemeManager themeManager,
            MixpanelEvents events) {
        return new NavigationControllerImpl(userSession, themeManager, events);
    }

    /**
     * The cast relies on providesNavigationController returning NavigationControllerImpl; binding
     * a controller that does not implement the callbacks would throw ClassCastException here. The
     * method is unscoped, but it returns the singleton controller, so every call yields the same
     * object.
     */
    @Provides
    public Application.ActivityLifecycleCallbacks providesActivityLifecycleCallbacks(
            NavigationController navigationController) {
        return (Application.ActivityLifecycleCallbacks)navigationController;
    }

    @Provides @Singleton
    public ApiClient providesApiClient(UserSession userSession, BusinessConfiguration businessConfiguration) {
        // The endpoint comes from the system property pumpa.endpoint when it is set, otherwise
        // from the built-in default. The request interceptor and the error handler both receive
        // the same singleton UserSession, so a session change made by one is seen by the other.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("pumpa.endpoint", "https://api.backend.example"))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(new AuthorizationRequestInterceptor(businessConfiguration, userSession))
                .setErrorHandler(new ApiClientErrorHandler(context, userSession))
                .build();
        // The returned proxy's methods are backed by the adapter built above.
        return restAdapter.create(ApiClient.class);
    }

    /**
     * This binding is unscoped, so each injection gets a new service wrapping the shared
     * ApiClient. Repository, being a singleton, keeps only the service it received at creation.
     */
    @Provides
    public ApiClientService providesApiClientService(ApiClient apiClient, UserSession userSession) {
        return new ApiClientService(apiClient, userSession);
    }

    @Provides @Singleton
    public LocalDataStore providesDataStore() {
        return new SharedPreferencesDataStore(context);
    }

    /**
     * The argument order differs from the constructor's, which takes the Context first and then
     * the user session; keep the two in step when adding parameters.
     */
    @Provides @Singleton
    public Repository providesRepository(
            ApiClientService apiClientService,
            LocalDataStore localDataStore,
            UserSession userSession) {
        return new Repository(context, userSession, apiClientService, localDataStore);
    }

    /**
     * Returning the Repository itself makes RepositoryCache resolve to the singleton repository
     * rather than to a separate object.
     */
    @Provides
    public RepositoryCache providesRepositoryCache(Repository repository) {
        return repository;
    }

    /**
     * RewardsCache resolves through RepositoryCache, so all three types end up as the same
     * repository instance.
     */
    @Provides
    public RewardsCache providesRewardsCache(RepositoryCache repository) {
        return repository;
    }

    @Provides @Singleton
    public ThemeManager providesThemeManager(Repository repo) {
        return new ThemeManager(context, repo);
    }

    @Provides @Singleton
    public MixpanelEvents providesMixpanelEvents(BusinessConfiguration businessConfiguration) {
        // The analytics token is read under the key mixpanel_token. MixpanelAPI.getInstance is
        // keyed by the Context and that token.
        String token = businessConfiguration.getValueForKey("mixpanel_token");
        return new MixpanelEvents(MixpanelAPI.getInstance(context, token));
    }

    /**
     * Unscoped, so every injection and every NotificationFactory gets its own actions service, all
     * of them pointing at the shared navigation controller.
     */
    @Provides
    public NotificationActionsService providesNotificationActionsService(NavigationController navigationController) {
        return new NotificationActionsService(context, navigationController);
    }

    @Provides
    public NotificationFactory providesNotificationsFactory(NotificationActionsService actionsService) {
        return new NotificationFactory(context, actionsService);
    }
}
