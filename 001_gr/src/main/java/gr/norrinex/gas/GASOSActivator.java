package gr.norrinex.gas;

import java.util.ArrayList;
import java.util.HashMap;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class GASOSActivator {
  public class Activator implements BundleActivator {

    private BundleContext m_context = null;    
    private ArrayList m_refList = new ArrayList();
    private HashMap m_refToObjMap = new HashMap();
    private ServiceRegistration m_reg = null;

    /**
     * Implements BundleActivator.start(). Does nothing.
     * @param context The execution context of the bundle being started 
     * (not used).
     * @throws java.lang.Exception if this method is unable to start the bundle.
    **/
    public void start(BundleContext context) throws Exception
    {
      
    }
    
    /**
     * Implements BundleActivator.stop(). Does nothing.
     * @param context The execution context of the bundle being stopped 
     * (not used).
     * @throws java.lang.Exception if this method throws an exception.
    **/
    public void stop(BundleContext context) throws Exception
    {
      
    }    
    
  }
  
}
