/*
 * Fixed licensing behaviour: applyLicense marks every record passed to it as freeware, the license
 * code is always "F", isActive returns false and the handler methods do nothing.
 */
import bralania.mmappletinfo;

public class LicenseAdapter
{

	public boolean licensed = false;
	
	public LicenseAdapter()
	{
		
	}
	
	public void handleAction(AppletInfoEditor editor)
	{
		
	}
	
	public void applyLicense(AppletInfoEditor editor, mmappletinfo emap)
	{
		// A null record is ignored.
		if(emap != null)
		{
			emap.licensetype = mmappletinfo.FREEWARE;
		}
	}
	
	public static String normalize(String s)
	{
		return s;
	}
	
	public void handleStatus(PluginMakerDialog pluginMakerDialog)
	{
		
	}
	
	public void handleResult(AppletRegistry registry)
	{
		
	}
	
	public boolean isActive()
	{
		return false;
	}
	
	public String getDescription()
	{
		return ""; //$NON-NLS-1$
	}

	public String getLicenseCode(mmappletinfo emap)
	{
		return "F"; //$NON-NLS-1$
	}

	
	
}
