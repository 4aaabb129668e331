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
    setEi(new ei());
    setNs(new ns());
    jk session = new jk();
    setJk(session);
    String file = "loccof";
    RecordStoreStorage storage = new RecordStoreStorage(file);
    setJu(new ju(session, storage, getNs().getSettings().getDisplay()));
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

  public ei getEi()
  {
    return (ei) services.get(eiType != null ? eiType : (eiType = classForName("ei")));
  }

  public void setEi(ei ei)
  {
    services.put(eiType != null ? eiType : (eiType = classForName("ei")), ei);
  }

  public static Class nsType;

  public ns getNs()
  {
    return (ns) services.get(nsType != null ? nsType : (nsType = classForName("ns")));
  }

  public void setNs(ns ns)
  {
    services.put(nsType != null ? nsType : (nsType = classForName("ns")), ns);
  }


  public static Class juType;

  public void setJu(ju ju)
  {
    services.put(juType != null ? juType : (juType = classForName("ju")), ju);
  }

  public ju getJu()
  {
    return (ju) services.get(juType != null ? juType : (juType = classForName("ju")));
  }


  public static Class jkType;

  public void setJk(jk jk)
  {
    services.put(jkType != null ? jkType : (jkType = classForName("jk")), jk);
  }

  public jk getJk()
  {
    return (jk) services.get(jkType != null ? jkType : (jkType = classForName("jk")));
  }


  public static Class ofType;

  public void setOf(of sc)
  {
     services.put(ofType != null ? ofType : (ofType = classForName("of")), sc);
  }

  public of getOf()
  {
    return (of) services.get(ofType != null ? ofType : (ofType = classForName("of")));
  }

  public static Class sType;

  public void setS(s sc)
  {
     services.put(sType != null ? sType : (sType = classForName("s")), sc);
  }

  public s getS()
  {
    return (s) services.get(sType != null ? sType : (sType = classForName("s")));
  }

public static Class kfType;

  public kf getKf()
  {
    return (kf) services.get(kfType != null ? kfType : (kfType = classForName("kf")));
  }

  public void setKf(kf session)
  {
     if(session != null)
     {
       services.put(kfType != null ? kfType : (kfType = classForName("kf")), session);
     }
     else
     {
       kf current = getKf();
       if(current != null)
       {
         services.remove(kfType != null ? kfType : (kfType = classForName("kf")));
       }
     }
  }

  public static Class otType;
  public ot getOt()
  {
    return (ot) services.get(otType != null ? otType : (otType = classForName("ot")));
  }

  public void setOt(ot controller)
  {
    services.put(otType != null ? otType : (otType = classForName("ot")), controller);
  }
  
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
