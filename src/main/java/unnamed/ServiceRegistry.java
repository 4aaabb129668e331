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
    setHttpLoader(new HttpLoader());
    setAppState(new AppState());
    Session session = new Session();
    setSession(session);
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

  public static Class eiType;

  public HttpLoader getHttpLoader()
  {
    return (HttpLoader) services.get(eiType != null ? eiType : (eiType = HttpLoader.class));
  }

  public void setHttpLoader(HttpLoader ei)
  {
    services.put(eiType != null ? eiType : (eiType = HttpLoader.class), ei);
  }

  public static Class nsType;

  public AppState getAppState()
  {
    return (AppState) services.get(nsType != null ? nsType : (nsType = AppState.class));
  }

  public void setAppState(AppState ns)
  {
    services.put(nsType != null ? nsType : (nsType = AppState.class), ns);
  }


  public static Class juType;

  public void setUserData(UserData ju)
  {
    services.put(juType != null ? juType : (juType = UserData.class), ju);
  }

  public UserData getUserData()
  {
    return (UserData) services.get(juType != null ? juType : (juType = UserData.class));
  }


  public static Class jkType;

  public void setSession(Session jk)
  {
    services.put(jkType != null ? jkType : (jkType = Session.class), jk);
  }

  public Session getSession()
  {
    return (Session) services.get(jkType != null ? jkType : (jkType = Session.class));
  }


  public static Class ofType;

  public void setPlayer(PlayerService sc)
  {
     services.put(ofType != null ? ofType : (ofType = PlayerService.class), sc);
  }

  public PlayerService getPlayer()
  {
    return (PlayerService) services.get(ofType != null ? ofType : (ofType = PlayerService.class));
  }

public static Class kfType;

  public FluteSession getKf()
  {
    return (FluteSession) services.get(kfType != null ? kfType : (kfType = FluteSession.class));
  }

  public void setKf(FluteSession session)
  {
     if(session != null)
     {
       services.put(kfType != null ? kfType : (kfType = FluteSession.class), session);
     }
     else
     {
       FluteSession current = getKf();
       if(current != null)
       {
         services.remove(kfType != null ? kfType : (kfType = FluteSession.class));
       }
     }
  }

  public static Class otType;
  public InteractivityController getOt()
  {
    return (InteractivityController) services.get(otType != null ? otType : (otType = InteractivityController.class));
  }

  public void setOt(InteractivityController controller)
  {
    services.put(otType != null ? otType : (otType = InteractivityController.class), controller);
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

  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
