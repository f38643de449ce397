/*
 * Builds the app's object graph from a single AppModule and fills the injected fields of
 * activities, fragments, services and helpers when asked. The Builder requires a module and passes
 * itself to the private constructor. Its initialize step wires the providers in dependency order:
 * storage, then session and configuration, then the API client, repository, theme, analytics and
 * navigation, and finally one members injector per target type. Nine of the sixteen providers are
 * wrapped in ScopedProvider, so each component makes those objects once; the others call their
 * module method again on every request. Each inject method passes its argument to the matching
 * injector; three of them use a no-op injector.
 */
package com.velvetro.pumpa.core;

import android.app.Application;

import com.velvetro.pumpa.App;
import com.velvetro.pumpa.App_MembersInjector;
import com.velvetro.pumpa.account.AccountActivity;
import com.velvetro.pumpa.account.AccountActivity_MembersInjector;
import com.velvetro.pumpa.account.AddCreditCardActivity;
import com.velvetro.pumpa.account.AddCreditCardActivity_MembersInjector;
import com.velvetro.pumpa.account.EditCreditCardActivity;
import com.velvetro.pumpa.account.EditCreditCardActivity_MembersInjector;
import com.velvetro.pumpa.account.EditCustomerProfileActivity;
import com.velvetro.pumpa.account.EditCustomerProfileActivity_MembersInjector;
import com.velvetro.pumpa.account.ProfileFragment;
import com.velvetro.pumpa.account.ProfileFragment_MembersInjector;
import com.velvetro.pumpa.account.ReceiptActivity;
import com.velvetro.pumpa.account.ReceiptActivity_MembersInjector;
import com.velvetro.pumpa.account.RewardsFragment;
import com.velvetro.pumpa.account.RewardsFragment_MembersInjector;
import com.velvetro.pumpa.account.RewardsViewModel;
import com.velvetro.pumpa.account.RewardsViewModel_Factory;
import com.velvetro.pumpa.account.TransactionsFragment;
import com.velvetro.pumpa.account.TransactionsFragment_MembersInjector;
import com.velvetro.pumpa.core.beacons.MonitoringService;
import com.velvetro.pumpa.core.beacons.MonitoringService_MembersInjector;
import com.velvetro.pumpa.core.network.ApiClient;
import com.velvetro.pumpa.core.network.ApiClientService;
import com.velvetro.pumpa.dashboard.DashboardActivity;
import com.velvetro.pumpa.dashboard.DashboardActivity_MembersInjector;
import com.velvetro.pumpa.dashboard.DashboardPageFragment;
import com.velvetro.pumpa.dashboard.DashboardPageFragment_MembersInjector;
import com.velvetro.pumpa.menu.MapActivity;
import com.velvetro.pumpa.menu.MapActivity_MembersInjector;
import com.velvetro.pumpa.menu.MenuActivity;
import com.velvetro.pumpa.menu.MenuActivity_MembersInjector;
import com.velvetro.pumpa.notifications.NotificationActionsService;
import com.velvetro.pumpa.notifications.NotificationDialog;
import com.velvetro.pumpa.notifications.NotificationDialog_MembersInjector;
import com.velvetro.pumpa.notifications.NotificationFactory;
import com.velvetro.pumpa.punchcards.PunchcardFragment;
import com.velvetro.pumpa.punchcards.PunchcardFragment_MembersInjector;
import com.velvetro.pumpa.punchcards.PunchcardGesturesImpl;
import com.velvetro.pumpa.punchcards.PunchcardGesturesImpl_MembersInjector;
import com.velvetro.pumpa.punchcards.PunchcardsActivity;
import com.velvetro.pumpa.punchcards.PunchcardsActivity_MembersInjector;
import com.velvetro.pumpa.push.MyInstanceIDListenerService;
import com.velvetro.pumpa.push.PushNotificationListener;
import com.velvetro.pumpa.push.PushNotificationListener_MembersInjector;
import com.velvetro.pumpa.push.RegisterPushTokenTask;
import com.velvetro.pumpa.push.RegisterPushTokenTask_MembersInjector;
import com.velvetro.pumpa.scanner.BarcodeScannerActivity;
import com.velvetro.pumpa.scanner.BarcodeScannerActivity_MembersInjector;
import com.velvetro.pumpa.signin.EmailStepFragment;
import com.velvetro.pumpa.signin.EmailStepFragment_MembersInjector;
import com.velvetro.pumpa.signin.NameStepFragment;
import com.velvetro.pumpa.signin.NameStepFragment_MembersInjector;
import com.velvetro.pumpa.signin.PhoneNumberStepFragment;
import com.velvetro.pumpa.signin.PhoneNumberStepFragment_MembersInjector;
import com.velvetro.pumpa.signin.ProfilePictureStepFragment;
import com.velvetro.pumpa.signin.ProfilePictureStepFragment_MembersInjector;
import com.velvetro.pumpa.signin.SignInActivity;
import com.velvetro.pumpa.signin.SignInActivity_MembersInjector;
import com.velvetro.pumpa.signin.SignInWithSmsActivity;
import com.velvetro.pumpa.signin.SignInWithSmsActivity_MembersInjector;
import com.velvetro.pumpa.signin.SmsConfirmStepFragment;
import com.velvetro.pumpa.signin.SmsConfirmStepFragment_MembersInjector;
import com.velvetro.pumpa.tutorial.TutorialActivity;
import com.velvetro.pumpa.tutorial.TutorialActivity_MembersInjector;
import com.velvetro.pumpa.tutorial.TutorialPageFragment;
import com.velvetro.pumpa.tutorial.TutorialPageFragment_MembersInjector;
import com.velvetro.pumpa.utils.MixpanelEvents;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Members injectors, one per target type. Each is assigned only in initialize and is then reused
   * by every inject call for that type.
   */
  private MembersInjector<App> appMembersInjector;
  private MembersInjector<ReceiptActivity> receiptActivityMembersInjector;
  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;
  private MembersInjector<TutorialActivity> tutorialActivityMembersInjector;
  private MembersInjector<AccountActivity> accountActivityMembersInjector;
  private MembersInjector<SignInActivity> signInActivityMembersInjector;
  private MembersInjector<ProfileFragment> profileFragmentMembersInjector;
  private MembersInjector<SignInWithSmsActivity> signInWithSmsActivityMembersInjector;
  private MembersInjector<PhoneNumberStepFragment> phoneNumberStepFragmentMembersInjector;
  private MembersInjector<NameStepFragment> nameStepFragmentMembersInjector;
  private MembersInjector<EmailStepFragment> emailStepFragmentMembersInjector;
  private MembersInjector<SmsConfirmStepFragment> smsConfirmStepFragmentMembersInjector;
  private MembersInjector<ProfilePictureStepFragment> profilePictureStepFragmentMembersInjector;
  private MembersInjector<MapActivity> mapActivityMembersInjector;
  private MembersInjector<PunchcardFragment> punchcardFragmentMembersInjector;
  private MembersInjector<EditCustomerProfileActivity> editCustomerProfileActivityMembersInjector;
  private MembersInjector<AddCreditCardActivity> addCreditCardActivityMembersInjector;
  private MembersInjector<EditCreditCardActivity> editCreditCardActivityMembersInjector;
  private MembersInjector<MenuActivity> menuActivityMembersInjector;
  private MembersInjector<BarcodeScannerActivity> barcodeScannerActivityMembersInjector;
  private MembersInjector<PunchcardGesturesImpl> punchcardGesturesImplMembersInjector;
  private MembersInjector<PushNotificationListener> pushNotificationListenerMembersInjector;
  private MembersInjector<PunchcardsActivity> punchcardsActivityMembersInjector;
  private MembersInjector<TransactionsFragment> transactionsFragmentMembersInjector;
  private MembersInjector<NotificationDialog> notificationDialogMembersInjector;
  private MembersInjector<MonitoringService> monitoringServiceMembersInjector;
  private MembersInjector<RegisterPushTokenTask> registerPushTokenTaskMembersInjector;
  private MembersInjector<RewardsFragment> rewardsFragmentMembersInjector;
  private MembersInjector<DashboardPageFragment> dashboardPageFragmentMembersInjector;
  private MembersInjector<TutorialPageFragment> tutorialPageFragmentMembersInjector;
  /**
   * Providers for shared objects. A ScopedProvider-wrapped one keeps the first instance it gets
   * from its factory for the life of this component. An unwrapped factory asks the module again on
   * each get().
   */
  private Provider<UserSessionStore> providesPreferencesProvider;
  private Provider<LocalDataStore> providesDataStoreProvider;
  private Provider<UserSession> providesUserSessionProvider;
  private Provider<BusinessConfiguration> providesBusinessConfigurationProvider;
  private Provider<ApiClient> providesApiClientProvider;
  private Provider<ApiClientService> providesApiClientServiceProvider;
  private Provider<Repository> providesRepositoryProvider;
  private Provider<ThemeManager> providesThemeManagerProvider;
  private Provider<MixpanelEvents> providesMixpanelEventsProvider;
  private Provider<NavigationController> providesNavigationControllerProvider;
  private Provider<Application.ActivityLifecycleCallbacks> providesActivityLifecycleCallbacksProvider;
  private Provider<RepositoryCache> providesRepositoryCacheProvider;
  private Provider<NotificationActionsService> providesNotificationActionsServiceProvider;
  private Provider<NotificationFactory> providesNotificationsFactoryProvider;
  private Provider<RewardsCache> providesRewardsCacheProvider;
  private Provider<RewardsViewModel> rewardsViewModelProvider;

  /**
   * Only Builder.build calls this, and build has already rejected a missing module. The assert is
   * therefore an extra guard that runs only when assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Starting point for making a component; appModule must be supplied before build, or build
   * throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters throughout. Each create call captures the provider field values it is given at
   * that moment. So every provider must be assigned before any later statement passes it on, or a
   * null reference would be captured in its place.
   */
  private void initialize(final Builder builder) {

    // Preferences and data store come first because the user session, and later the repository,
    // are built from them.
    this.providesPreferencesProvider =
        ScopedProvider.create(AppModule_ProvidesPreferencesFactory.create(builder.appModule));

    this.providesDataStoreProvider =
        ScopedProvider.create(AppModule_ProvidesDataStoreFactory.create(builder.appModule));

    // Scoped, so every consumer shares one session, built from the single preferences store and
    // the single data store above.
    this.providesUserSessionProvider =
        ScopedProvider.create(
            AppModule_ProvidesUserSessionFactory.create(
                builder.appModule, providesPreferencesProvider, providesDataStoreProvider));

    // Business configuration needs only the module. It is set up here because the API client
    // below, and later analytics, navigation and several injectors, take it.
    this.providesBusinessConfigurationProvider =
        ScopedProvider.create(
            AppModule_ProvidesBusinessConfigurationFactory.create(builder.appModule));

    // Scoped API client built from the shared session and configuration providers. It is created
    // once, on the first get().
    this.providesApiClientProvider =
        ScopedProvider.create(
            AppModule_ProvidesApiClientFactory.create(
                builder.appModule,
                providesUserSessionProvider,
                providesBusinessConfigurationProvider));

    // Not scoped: every get() calls the module method again with the scoped ApiClient and
    // UserSession providers. Targets injected with ApiClientService may therefore hold different
    // instances.
    this.providesApiClientServiceProvider =
        AppModule_ProvidesApiClientServiceFactory.create(
            builder.appModule, providesApiClientProvider, providesUserSessionProvider);

    // Scoped repository. It is fed the unscoped service provider together with the shared data
    // store and session. Its dependencies must already be assigned, which is why it follows the
    // service.
    this.providesRepositoryProvider =
        ScopedProvider.create(
            AppModule_ProvidesRepositoryFactory.create(
                builder.appModule,
                providesApiClientServiceProvider,
                providesDataStoreProvider,
                providesUserSessionProvider));

    // Theme manager depends only on the repository, so it can only be set up after it.
    this.providesThemeManagerProvider =
        ScopedProvider.create(
            AppModule_ProvidesThemeManagerFactory.create(builder.appModule, providesRepositoryProvider));

    // Analytics events are built from business configuration alone and are scoped like the other
    // shared objects.
    this.providesMixpanelEventsProvider =
        ScopedProvider.create(
            AppModule_ProvidesMixpanelEventsFactory.create(
                builder.appModule, providesBusinessConfigurationProvider));

    // Navigation controller needs session, theme manager and analytics, so it has to come after
    // all three. Most screen injectors below take it, which is why the injectors start only after
    // this point.
    this.providesNavigationControllerProvider =
        ScopedProvider.create(
            AppModule_ProvidesNavigationControllerFactory.create(
                builder.appModule,
                providesUserSessionProvider,
                providesThemeManagerProvider,
                providesMixpanelEventsProvider));

    // Unscoped: each request asks the module again, always with the same scoped navigation
    // controller provider.
    this.providesActivityLifecycleCallbacksProvider =
        AppModule_ProvidesActivityLifecycleCallbacksFactory.create(
            builder.appModule, providesNavigationControllerProvider);

    // The first argument of each create is the supertype injector. A no-op one means nothing is
    // injected from a superclass before the type's own fields.
    this.appMembersInjector =
        App_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesActivityLifecycleCallbacksProvider);

    // Receipt screen gets the repository, the unscoped API service and the theme manager.
    this.receiptActivityMembersInjector =
        ReceiptActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesApiClientServiceProvider,
            providesThemeManagerProvider);

    // Dashboard takes the widest set, six providers. All of them except the API service are scoped
    // and shared with the other screens.
    this.dashboardActivityMembersInjector =
        DashboardActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesThemeManagerProvider,
            providesRepositoryProvider,
            providesApiClientServiceProvider,
            providesUserSessionProvider,
            providesBusinessConfigurationProvider);

    // Tutorial screen needs only the theme manager.
    this.tutorialActivityMembersInjector =
        TutorialActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesThemeManagerProvider);

    // Repository cache is introduced here because the account injector just below is its first
    // consumer. It is unscoped, so each get() asks the module again with the scoped repository.
    this.providesRepositoryCacheProvider =
        AppModule_ProvidesRepositoryCacheFactory.create(builder.appModule, providesRepositoryProvider);

    this.accountActivityMembersInjector =
        AccountActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesThemeManagerProvider,
            providesRepositoryCacheProvider,
            providesMixpanelEventsProvider,
            providesRepositoryProvider);

    // Sign-in and the sign-in step fragments that follow all draw on the same navigation
    // controller. They therefore share whatever navigation state it holds across the steps.
    this.signInActivityMembersInjector =
        SignInActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesApiClientServiceProvider,
            providesRepositoryProvider,
            providesThemeManagerProvider);

    this.profileFragmentMembersInjector =
        ProfileFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesUserSessionProvider,
            providesApiClientServiceProvider);

    this.signInWithSmsActivityMembersInjector =
        SignInWithSmsActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesThemeManagerProvider);

    this.phoneNumberStepFragmentMembersInjector =
        PhoneNumberStepFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesApiClientServiceProvider,
            providesRepositoryProvider,
            providesMixpanelEventsProvider);

    this.nameStepFragmentMembersInjector =
        NameStepFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesApiClientServiceProvider,
            providesUserSessionProvider,
            providesRepositoryProvider,
            providesMixpanelEventsProvider);

    // The email step gets only the navigation controller, unlike the other sign-in steps.
    this.emailStepFragmentMembersInjector =
        EmailStepFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesNavigationControllerProvider);

    this.smsConfirmStepFragmentMembersInjector =
        SmsConfirmStepFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesApiClientServiceProvider,
            providesRepositoryProvider,
            providesMixpanelEventsProvider);

    // Same six inputs as the name step, in the same order.
    this.profilePictureStepFragmentMembersInjector =
        ProfilePictureStepFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesApiClientServiceProvider,
            providesUserSessionProvider,
            providesRepositoryProvider,
            providesMixpanelEventsProvider);

    this.mapActivityMembersInjector =
        MapActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesThemeManagerProvider);

    this.punchcardFragmentMembersInjector =
        PunchcardFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesRepositoryProvider);

    this.editCustomerProfileActivityMembersInjector =
        EditCustomerProfileActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesUserSessionProvider,
            providesThemeManagerProvider,
            providesApiClientServiceProvider,
            providesMixpanelEventsProvider);

    // Adding and editing a card take the same four providers, but pass them to create in a
    // different order. The order must match each create signature.
    this.addCreditCardActivityMembersInjector =
        AddCreditCardActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesThemeManagerProvider,
            providesApiClientServiceProvider,
            providesMixpanelEventsProvider,
            providesUserSessionProvider);

    this.editCreditCardActivityMembersInjector =
        EditCreditCardActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesThemeManagerProvider,
            providesMixpanelEventsProvider,
            providesApiClientServiceProvider,
            providesUserSessionProvider);

    this.menuActivityMembersInjector =
        MenuActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesNavigationControllerProvider);

    this.barcodeScannerActivityMembersInjector =
        BarcodeScannerActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesApiClientServiceProvider);

    // This create takes no supertype injector argument, unlike the others, so only the navigation
    // controller provider is wired.
    this.punchcardGesturesImplMembersInjector =
        PunchcardGesturesImpl_MembersInjector.create(providesNavigationControllerProvider);

    // Notification actions service and notification factory are both unscoped. They are set up
    // before the push listener, dialog and monitoring service injectors that take them, and the
    // factory is built on the actions service provider.
    this.providesNotificationActionsServiceProvider =
        AppModule_ProvidesNotificationActionsServiceFactory.create(
            builder.appModule, providesNavigationControllerProvider);

    this.providesNotificationsFactoryProvider =
        AppModule_ProvidesNotificationsFactoryFactory.create(
            builder.appModule, providesNotificationActionsServiceProvider);

    this.pushNotificationListenerMembersInjector =
        PushNotificationListener_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesUserSessionProvider,
            providesNavigationControllerProvider,
            providesNotificationsFactoryProvider);

    this.punchcardsActivityMembersInjector =
        PunchcardsActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesNavigationControllerProvider);

    this.transactionsFragmentMembersInjector =
        TransactionsFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesRepositoryProvider,
            providesNavigationControllerProvider);

    this.notificationDialogMembersInjector =
        NotificationDialog_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesNavigationControllerProvider,
            providesNotificationActionsServiceProvider);

    // The monitoring service combines API service, session, repository, notification factory and
    // configuration. Apart from the factory and the API service, these are the shared scoped
    // instances.
    this.monitoringServiceMembersInjector =
        MonitoringService_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesApiClientServiceProvider,
            providesUserSessionProvider,
            providesRepositoryProvider,
            providesNotificationsFactoryProvider,
            providesBusinessConfigurationProvider);

    this.registerPushTokenTaskMembersInjector =
        RegisterPushTokenTask_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            providesApiClientServiceProvider,
            providesBusinessConfigurationProvider);

    // Rewards chain: the rewards cache is built on the repository cache, and the view model on the
    // rewards cache. Neither is scoped, so each RewardsFragment injection gets a new view model.
    this.providesRewardsCacheProvider =
        AppModule_ProvidesRewardsCacheFactory.create(
            builder.appModule, providesRepositoryCacheProvider);

    this.rewardsViewModelProvider =
        RewardsViewModel_Factory.create(providesRewardsCacheProvider);

    this.rewardsFragmentMembersInjector =
        RewardsFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            rewardsViewModelProvider,
            providesRepositoryProvider);

    // Both page fragments below receive only the repository.
    this.dashboardPageFragmentMembersInjector =
        DashboardPageFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesRepositoryProvider);

    this.tutorialPageFragmentMembersInjector =
        TutorialPageFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), providesRepositoryProvider);
  }

  @Override
  public void inject(App app) {
    // Fills the App fields, including the activity lifecycle callbacks from the unscoped provider.
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(ReceiptActivity receiptActivity) {
    receiptActivityMembersInjector.injectMembers(receiptActivity);
  }

  @Override
  public void inject(DashboardActivity dashboardActivity) {
    dashboardActivityMembersInjector.injectMembers(dashboardActivity);
  }

  @Override
  public void inject(TutorialActivity tutorialActivity) {
    tutorialActivityMembersInjector.injectMembers(tutorialActivity);
  }

  @Override
  public void inject(AccountActivity accountActivity) {
    accountActivityMembersInjector.injectMembers(accountActivity);
  }

  @Override
  public void inject(MyInstanceIDListenerService myInstanceIDListenerService) {
    // Nothing is injected: the no-op injector leaves the service unchanged.
    MembersInjectors.<MyInstanceIDListenerService>noOp().injectMembers(myInstanceIDListenerService);
  }

  @Override
  public void inject(SignInActivity signInActivity) {
    signInActivityMembersInjector.injectMembers(signInActivity);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    profileFragmentMembersInjector.injectMembers(profileFragment);
  }

  @Override
  public void inject(SignInWithSmsActivity signInWithSmsActivity) {
    signInWithSmsActivityMembersInjector.injectMembers(signInWithSmsActivity);
  }

  @Override
  public void inject(PhoneNumberStepFragment phoneNumberStepFragment) {
    phoneNumberStepFragmentMembersInjector.injectMembers(phoneNumberStepFragment);
  }

  @Override
  public void inject(NameStepFragment nameStepFragment) {
    nameStepFragmentMembersInjector.injectMembers(nameStepFragment);
  }

  @Override
  public void inject(EmailStepFragment emailStepFragment) {
    emailStepFragmentMembersInjector.injectMembers(emailStepFragment);
  }

  @Override
  public void inject(SmsConfirmStepFragment smsConfirmStepFragment) {
    smsConfirmStepFragmentMembersInjector.injectMembers(smsConfirmStepFragment);
  }

  @Override
  public void inject(ProfilePictureStepFragment profilePictureStepFragment) {
    profilePictureStepFragmentMembersInjector.injectMembers(profilePictureStepFragment);
  }

  @Override
  public void inject(MapActivity mapActivity) {
    mapActivityMembersInjector.injectMembers(mapActivity);
  }

  @Override
  public void inject(PunchcardFragment punchcardFragment) {
    punchcardFragmentMembersInjector.injectMembers(punchcardFragment);
  }

  @Override
  public void inject(EditCustomerProfileActivity editCustomerProfileActivity) {
    editCustomerProfileActivityMembersInjector.injectMembers(editCustomerProfileActivity);
  }

  @Override
  public void inject(AddCreditCardActivity addCreditCardActivity) {
    addCreditCardActivityMembersInjector.injectMembers(addCreditCardActivity);
  }

  @Override
  public void inject(EditCreditCardActivity editCreditCardActivity) {
    editCreditCardActivityMembersInjector.injectMembers(editCreditCardActivity);
  }

  @Override
  public void inject(MenuActivity menuActivity) {
    menuActivityMembersInjector.injectMembers(menuActivity);
  }

  @Override
  public void inject(BarcodeScannerActivity barcodeScannerActivity) {
    barcodeScannerActivityMembersInjector.injectMembers(barcodeScannerActivity);
  }

  @Override
  public void inject(PunchcardGesturesImpl punchcardGesturesImpl) {
    // Uses the injector that was created without a supertype argument, so only the navigation
    // controller field is set.
    punchcardGesturesImplMembersInjector.injectMembers(punchcardGesturesImpl);
  }

  @Override
  public void inject(PushNotificationListener pushNotificationListener) {
    pushNotificationListenerMembersInjector.injectMembers(pushNotificationListener);
  }

  @Override
  public void inject(PunchcardsActivity punchcardsActivity) {
    punchcardsActivityMembersInjector.injectMembers(punchcardsActivity);
  }

  @Override
  public void inject(TransactionsFragment transactionsFragment) {
    transactionsFragmentMembersInjector.injectMembers(transactionsFragment);
  }

  @Override
  public void inject(NotificationDialog notificationDialog) {
    notificationDialogMembersInjector.injectMembers(notificationDialog);
  }

  @Override
  public void inject(ThemeManager themeManager) {
    // The no-op injector sets no fields on the theme manager passed in. Any dependencies it needs
    // come through the module instead.
    MembersInjectors.<ThemeManager>noOp().injectMembers(themeManager);
  }

  @Override
  public void inject(MonitoringService monitoringService) {
    monitoringServiceMembersInjector.injectMembers(monitoringService);
  }

  @Override
  public void inject(RegisterPushTokenTask registerPushTokenTask) {
    registerPushTokenTaskMembersInjector.injectMembers(registerPushTokenTask);
  }

  @Override
  public void inject(NotificationActionsService notificationActionsService) {
    // Injects nothing; the service is left as passed.
    MembersInjectors.<NotificationActionsService>noOp().injectMembers(notificationActionsService);
  }

  @Override
  public void inject(RewardsFragment rewardsFragment) {
    // Each call pulls a fresh view model from the unscoped rewards chain, alongside the shared
    // repository.
    rewardsFragmentMembersInjector.injectMembers(rewardsFragment);
  }

  @Override
  public void inject(DashboardPageFragment dashboardPageFragment) {
    dashboardPageFragmentMembersInjector.injectMembers(dashboardPageFragment);
  }

  @Override
  public void inject(TutorialPageFragment tutorialPageFragment) {
    tutorialPageFragmentMembersInjector.injectMembers(tutorialPageFragment);
  }

  /**
   * Collects the one required module. Each build call makes a separate component with its own
   * scoped instances over the same module.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when appModule was never set.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so the check in build only catches a setter
     * that was never called.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
