/*
 * Wires the moments object graph by hand in Dagger's generated style: the builder takes a
 * MomentsModule, initialize chains factories into providers, and inject or activityInjector hand
 * those providers to member injectors. Network, JSON and data-access objects are built lazily on
 * the first get, and those wrapped in DoubleCheck are then kept as one instance per component. The
 * private constructor runs initialize before the component is returned, so every provider exists
 * before any injection is requested. Each ActivityInjectorImpl reads the outer modelProvider, so
 * all screens share the same application-level repository graph.
 */
package com.zj.mobile.moments.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.base.ChatApplicationInjector;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.ApplicationFactory;
import com.zj.mobile.moments.di.module.BingoServiceFactory;
import com.zj.mobile.moments.di.module.GsonFactory;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.di.module.OkHttpClientFactory;
import com.zj.mobile.moments.di.module.RetrofitFactory;
import com.zj.mobile.moments.model.database.MomentsLocalStore;
import com.zj.mobile.moments.model.database.MomentsLocalStoreFactory;
import com.zj.mobile.moments.model.repository.MomentsRepository;
import com.zj.mobile.moments.model.repository.MomentsRepositoryFactory;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.data.MomentRepositoryInjector;
import com.zj.mobile.moments.model.data.MomentRepositoryProvider;
import com.zj.mobile.moments.presenter.MomentsPresenter;
import com.zj.mobile.moments.presenter.MomentsPresenterInjector;
import com.zj.mobile.moments.presenter.MomentsPresenterProvider;
import com.zj.mobile.moments.ui.activity.HomePageActivity;
import com.zj.mobile.moments.ui.activity.HomePageMembersInjector;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.ui.activity.MomentsDetailActivity;
import com.zj.mobile.moments.ui.activity.MomentsDetailMembersInjector;
import com.zj.mobile.moments.ui.activity.MomentsMembersInjector;
import com.zj.mobile.moments.ui.activity.NewMomentActivity;
import com.zj.mobile.moments.ui.activity.NewMomentMembersInjector;
import com.zj.mobile.moments.ui.activity.NewRemindActivity;
import com.zj.mobile.moments.ui.activity.NewRemindMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("ALL")
public final class DaggerMomentsComponent implements MomentsComponent {
  /**
   * Each provider field is assigned once, in initialize, and then read by inject and by
   * ActivityInjectorImpl.
   */
  private Provider<Application> applicationProvider;

  /**
   * Not wrapped in DoubleCheck, so any reuse of the local store depends on
   * MomentsLocalStoreFactory alone.
   */
  private Provider<MomentsLocalStore> repositoryProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<MomentsRepository> apiServiceProvider;

  private Provider<ChatDatabaseDao> bingoServiceProvider;

  /**
   * Fills a MomentRepository's fields from the local store, API and database providers;
   * modelProvider hands out repositories prepared through it.
   */
  private MembersInjector<MomentRepository> lazyModel;

  private Provider<MomentRepository> modelProvider;

  private MembersInjector<ChatApplication> appInjector;

  private DaggerMomentsComponent(MomentsComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static MomentsComponentBuilder builder() {
    return new MomentsComponentBuilder();
  }

  /**
   * Order matters: each factory stores the provider references it is given, so a provider must be
   * assigned before the line that passes it on; moving a line earlier would hand a still-null
   * field to its dependent.
   */
  private void initialize(final MomentsComponentBuilder builder) {

    // DoubleCheck calls the wrapped factory on the first get and returns that same instance on
    // every later get, so all dependents see one Application.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.module));

    this.repositoryProvider = MomentsLocalStoreFactory.create(applicationProvider);

    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.module, applicationProvider));

    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.module));

    // Retrofit is built from the cached client and Gson, so the whole network stack is created at
    // most once, on the first request for Retrofit or anything that needs it.
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(builder.module, okHttpClientProvider, gsonProvider));

    this.apiServiceProvider = DoubleCheck.provider(MomentsRepositoryFactory.create(retrofitProvider, gsonProvider));

    this.bingoServiceProvider = DoubleCheck.provider(BingoServiceFactory.create(builder.module, applicationProvider));

    this.lazyModel = MomentRepositoryInjector.create(repositoryProvider, apiServiceProvider, bingoServiceProvider);

    this.modelProvider = MomentRepositoryProvider.create(lazyModel);

    // Comes last because it needs modelProvider, which in turn needs the three data providers
    // above.
    this.appInjector = ChatApplicationInjector.create(modelProvider);

  }

  @Override
  public void inject(ChatApplication application) {
    appInjector.injectMembers(application);
  }

  @Override
  public ActivityInjector activityInjector(ActivityModule module) {
    return new ActivityInjectorImpl(module);
  }

  private final class ActivityInjectorImpl implements ActivityInjector {
    private MembersInjector<MomentsPresenter> presenterLazy;

    private Provider<MomentsPresenter> presenterProvider;

    private MembersInjector<MomentsActivity> momentsInjector;

    private MembersInjector<HomePageActivity> homePageInjector;

    private MembersInjector<NewMomentActivity> newMomentInjector;

    private MembersInjector<NewRemindActivity> newRemindInjector;

    private MembersInjector<MomentsDetailActivity> momentsDetailInjector;

    private final ActivityModule activityModule;

    private ActivityInjectorImpl(ActivityModule module) {
      // A null module fails here with a NullPointerException instead of later, during injection.
      this.activityModule = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {

      // The presenter provider is not DoubleCheck-wrapped, unlike the application-level providers.
      this.presenterLazy = MomentsPresenterInjector.create(modelProvider);

      this.presenterProvider = MomentsPresenterProvider.create(presenterLazy);

      // MomentsActivity receives both a presenter and a repository; HomePageActivity gets only the
      // presenter, and the remaining screens only the repository.
      this.momentsInjector = MomentsMembersInjector.create(presenterProvider, modelProvider);

      this.homePageInjector = HomePageMembersInjector.create(presenterProvider);

      this.newMomentInjector = NewMomentMembersInjector.create(modelProvider);

      this.newRemindInjector = NewRemindMembersInjector.create(modelProvider);

      this.momentsDetailInjector = MomentsDetailMembersInjector.create(modelProvider);

    }

    @Override
    public void injectMoments(MomentsActivity target) {
      momentsInjector.injectMembers(target);
    }

    @Override
    public void injectHomePage(HomePageActivity target) {
      homePageInjector.injectMembers(target);
    }

    @Override
    public void injectNewMoment(NewMomentActivity target) {
      newMomentInjector.injectMembers(target);
    }

    @Override
    public void injectNewRemind(NewRemindActivity target) {
      newRemindInjector.injectMembers(target);
    }

    @Override
    public void injectMomentsDetail(MomentsDetailActivity target) {
      momentsDetailInjector.injectMembers(target);
    }
  }

  /**
   * setModule must be called before build; the module is the only input and every
   * application-level factory reads it.
   */
  public static final class MomentsComponentBuilder {
    private MomentsModule module;

    private MomentsComponentBuilder() {}

    public MomentsComponent build() {
      // Example: builder().build() without setModule throws IllegalStateException with the message
      // "com.zj.mobile.moments.di.module.MomentsModule must be set".
      if (module == null) {
        throw new IllegalStateException(MomentsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMomentsComponent(this);
    }

    public MomentsComponentBuilder setModule(MomentsModule module) {
      // Rejects null at once with a NullPointerException, so build only ever sees a real module.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
