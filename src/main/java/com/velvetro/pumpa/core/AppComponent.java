/*
 * Declares the application's single Dagger component, built from AppModule, that fills the @Inject
 * members of app classes: activities, fragments, services, a task, a gestures helper and
 * ThemeManager. Because the component is @Singleton, every binding that AppModule marks @Singleton
 * is created once per component instance. All targets injected through that one instance therefore
 * share the same session, repository, API client and navigation controller. AppModule has no
 * no-argument constructor, so whoever builds the component must pass an AppModule instance
 * carrying the Context.
 */
package com.velvetro.pumpa.core;

import com.velvetro.pumpa.App;
import com.velvetro.pumpa.account.AccountActivity;
import com.velvetro.pumpa.account.AddCreditCardActivity;
import com.velvetro.pumpa.account.EditCreditCardActivity;
import com.velvetro.pumpa.account.EditCustomerProfileActivity;
import com.velvetro.pumpa.account.ProfileFragment;
import com.velvetro.pumpa.account.ReceiptActivity;
import com.velvetro.pumpa.account.RewardsFragment;
import com.velvetro.pumpa.account.TransactionsFragment;
import com.velvetro.pumpa.core.beacons.MonitoringService;
import com.velvetro.pumpa.dashboard.DashboardActivity;
import com.velvetro.pumpa.dashboard.DashboardPageFragment;
import com.velvetro.pumpa.menu.MapActivity;
import com.velvetro.pumpa.menu.MenuActivity;
import com.velvetro.pumpa.notifications.NotificationActionsService;
import com.velvetro.pumpa.notifications.NotificationDialog;
import com.velvetro.pumpa.punchcards.PunchcardFragment;
import com.velvetro.pumpa.punchcards.PunchcardGesturesImpl;
import com.velvetro.pumpa.punchcards.PunchcardsActivity;
import com.velvetro.pumpa.push.MyInstanceIDListenerService;
import com.velvetro.pumpa.push.PushNotificationListener;
import com.velvetro.pumpa.push.RegisterPushTokenTask;
import com.velvetro.pumpa.scanner.BarcodeScannerActivity;
import com.velvetro.pumpa.signin.EmailStepFragment;
import com.velvetro.pumpa.signin.NameStepFragment;
import com.velvetro.pumpa.signin.PhoneNumberStepFragment;
import com.velvetro.pumpa.signin.ProfilePictureStepFragment;
import com.velvetro.pumpa.signin.SignInActivity;
import com.velvetro.pumpa.signin.SignInWithSmsActivity;
import com.velvetro.pumpa.signin.SmsConfirmStepFragment;
import com.velvetro.pumpa.tutorial.TutorialActivity;
import com.velvetro.pumpa.tutorial.TutorialPageFragment;
import com.velvetro.pumpa.utils.ThemeManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    // Each overload fills only the @Inject members visible on the declared parameter type and its
    // supertypes. Passing a subclass through a supertype's overload would leave the subclass's own
    // fields unset, so a new injectable class needs its own overload here.
    void inject(App target);
    void inject(AccountActivity target);
    void inject(AddCreditCardActivity target);
    void inject(EditCreditCardActivity target);
    void inject(EditCustomerProfileActivity target);
    void inject(ProfileFragment target);
    void inject(ReceiptActivity target);
    void inject(RewardsFragment target);
    void inject(TransactionsFragment target);
    // Services are created by the Android system rather than by Dagger, so they must call this
    // overload themselves, typically early in their lifecycle, before using any injected field.
    void inject(MonitoringService target);
    void inject(DashboardActivity target);
    void inject(DashboardPageFragment target);
    void inject(MapActivity target);
    void inject(MenuActivity target);
    void inject(NotificationActionsService target);
    void inject(NotificationDialog target);
    void inject(PunchcardFragment target);
    // PunchcardGesturesImpl and RegisterPushTokenTask are plain objects rather than Android
    // components, so whoever creates them must call inject before their injected fields are read.
    void inject(PunchcardGesturesImpl target);
    void inject(PunchcardsActivity target);
    void inject(MyInstanceIDListenerService target);
    void inject(PushNotificationListener target);
    void inject(RegisterPushTokenTask target);
    void inject(BarcodeScannerActivity target);
    void inject(EmailStepFragment target);
    void inject(NameStepFragment target);
    void inject(PhoneNumberStepFragment target);
    void inject(ProfilePictureStepFragment target);
    void inject(SignInActivity target);
    void inject(SignInWithSmsActivity target);
    void inject(SmsConfirmStepFragment target);
    void inject(TutorialActivity target);
    void inject(TutorialPageFragment target);
    // providesThemeManager builds ThemeManager with new, so Dagger never fills its @Inject members
    // on its own; this overload is the only way such members get set.
    void inject(ThemeManager target);
}
