/*
 * Lazily built singleton that maps each service's Class object to its one instance in a Hashtable,
 * with a typed getter and setter per service. Construction registers the HTTP loader, application
 * state, session and user data. The other services stay absent, and their getters return null,
 * until a setter stores them.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Central registry of services.
 */
public class ServiceRegistry
{
  private static ServiceRegistry instance = null;

  private Hashtable services = new Hashtable();

  private ServiceRegistry()
  {
    registerServices();

  }

  private void registerServices()
  {
    // AppState must be stored before UserData is built, since UserData's channel list is read
    // through getAppState.
    setHttpLoader(new HttpLoader());
    setAppState(new AppState());
    Session session = new Session();
    setSession(session);
    // User data is persisted in the record store with this name through RecordStoreStorage.
    String file = "loccof";
    RecordStoreStorage storage = new RecordStoreStorage(file);
    setUserData(new UserData(session, storage, getAppState().getSettings().getChannelList()));
  }

  public static ServiceRegistry getInstance()
  {
    if (instance == null)
    {
      instance = new ServiceRegistry();
    }
    return instance;
  }

  public HttpLoader getHttpLoader()
  {
    // Each getter casts the stored value, so a key must only be filled through its matching typed
    // setter.
    return (HttpLoader) services.get(HttpLoader.class);
  }

  public void setHttpLoader(HttpLoader loader)
  {
    services.put(HttpLoader.class, loader);
  }

  public AppState getAppState()
  {
    return (AppState) services.get(AppState.class);
  }

  public void setAppState(AppState appState)
  {
    services.put(AppState.class, appState);
  }

  public void setUserData(UserData userData)
  {
    services.put(UserData.class, userData);
  }

  public UserData getUserData()
  {
    return (UserData) services.get(UserData.class);
  }

  public void setSession(Session session)
  {
    services.put(Session.class, session);
  }

  public Session getSession()
  {
    return (Session) services.get(Session.class);
  }

  public void setPlayer(PlayerService player)
  {
     services.put(PlayerService.class, player);
  }

  public PlayerService getPlayer()
  {
    return (PlayerService) services.get(PlayerService.class);
  }

  public FluteSession getFluteSession()
  {
    return (FluteSession) services.get(FluteSession.class);
  }

  public void setFluteSession(FluteSession session)
  {
     // Hashtable rejects null values, so a null session is handled by removing the current entry
     // instead of storing it.
     if(session != null)
     {
       services.put(FluteSession.class, session);
     }
     else
     {
       FluteSession current = getFluteSession();
       if(current != null)
       {
         services.remove(FluteSession.class);
       }
     }
  }

  public InteractivityController getInteractivityController()
  {
    return (InteractivityController) services.get(InteractivityController.class);
  }

  public void setInteractivityController(InteractivityController controller)
  {
    services.put(InteractivityController.class, controller);
  }
  
  public Mediator getMainController()
  {
    return (Mediator) services.get(Mediator.class);
  }

  public void setMainController(Mediator controller)
  {
    services.put(Mediator.class, controller);
  }

  public NotifyHandler getNotifyHandler()
  {
    return (NotifyHandler) services.get(NotifyHandler.class);
  }

  public void setNotifyHandler(NotifyHandler handler)
  {
    services.put(NotifyHandler.class, handler);
  }
}
