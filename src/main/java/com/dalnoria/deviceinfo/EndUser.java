package com.dalnoria.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.dalnoria.adshow.AdHelper;

/**
 * Snapshot of device, network and location details, filled once by init. Each probe has its own
 * try, so a failure leaves only that group of fields at its default.
 */
public class EndUser  implements Serializable{
	  
	
	private static final long serialVersionUID = 5928619761721124383L;
	private Context context;
    public String channel = "";
	public String appid = "";
    public String userid = "";
    public String sdkVersion = "";
    public String offerType = "";
    public String sesstionid = "";
    private List wifiapList;
    public List sensorList;
    
    public String appVersion = "";
    public String osName = ""; 	//android
    
    public String osVer = "";
    public String manufacturer = "";
	public String devicetype = "";
	public String deviceSoftwareVer = "";
	public String phonetype = "NONE"; //GSM, CDMA or NONE
	public int networktype = 0;
	public int networktsubype = 0;
	public String countrycode = "";
	public String simOper = "";
	public String imei = ""; 
	public boolean networkEnable = false;
	public String packageName = "";
	public String appVersionCode = "0";
	public int screenWidth = 0;
	public int screenHeight = 0;
	public double density = 0.0;
	public boolean isTablet = false;
	public boolean isRoot = false;
	
	public String netType = "2G/3G";
	public int wifi = 0; //0=cell,1=wifi 
	public String ip = "";
	public String macAddress = "";
	public String wifistre = "";
	
	public int cid = 0;
	public int lac = 0;
	public int networkid = 0;
	
	public String bssid = "";
	public String userAgent = "";
	
	public int orientation = 0;
	public String codename = "";
	public String brand = "";	
	public String typeDev = "";
	public boolean isEmulator = false;
	public double lat = 0.0;
	public double longi = 0.0;	
	
	public String phoneNumber = "";
	private static EndUser instance = null;
	public int retry_times=0;
	public long timestamp=0;
	
	private EndUser(Context context) {
		this.init(context);
	}
	
	/**
	 * Only the first context is kept; later calls get the same instance whatever context they
	 * pass.
	 */
	public static synchronized EndUser getInstance(Context context) {
		if (instance == null) {
			instance = new EndUser(context);
		}
		return instance;
	}
	
	public boolean isInitilized = false;

    public static int sdkVer=Build.VERSION.SDK_INT;

    /**
     * True if a file named "su" exists in any of the five listed directories. The loop bound
     * matches the array length.
     */
    public static  boolean isRootSystem() {
    	String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/","/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < 5; i++) {
                String path = paths[i];
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns {longitude, latitude}. Only enabled providers are considered. A null context, no
     * provider or no last fix leaves {0.0, 0.0}.
     */
    public double[] getLong_lat(Context context){
    	double[] result = new double[2];
	   	try{
		   	 LocationManager locationMgr = context==null?null: (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			 Criteria criteria = new Criteria();
			 criteria.setAccuracy(Criteria.ACCURACY_FINE);
			 criteria.setAltitudeRequired(false);
			 criteria.setBearingRequired(false);
			 criteria.setCostAllowed(true);
			 criteria.setPowerRequirement(Criteria.POWER_LOW);
			 String provider = locationMgr.getBestProvider(criteria, true);
			 Location currentLocation = locationMgr.getLastKnownLocation(provider);
			 result[0]=currentLocation.getLongitude();//获取经度
			 result[1]=currentLocation.getLatitude();//获取纬度
				   	        	 
	   	 }catch(Exception e){
        	
         }
		 return result;
    }
    
    public void init(Context context) {
    	this.context = context;
        this.appid = "";
        this.userid = "";
        this.appVersion = "";
        this.osName = "android";
        isInitilized = true;
        sesstionid = UUID.randomUUID().toString();
        offerType = "tj";
        retry_times=0;
        // Keeps only the millisecond-of-second, so the range is 0 to 999.
        timestamp=System.currentTimeMillis()%1000;
        this.sdkVersion = "3.1.0";
        this.channel = "";
    
        
        try {
			this.manufacturer = Build.MANUFACTURER.toLowerCase();
			this.devicetype = Build.MODEL.toLowerCase().trim();
			this.typeDev = Build.MODEL.toLowerCase().trim();
			this.osVer = Build.VERSION.RELEASE.trim();
			this.codename = Build.VERSION.CODENAME;
			this.brand = Build.BRAND;
			// Portrait (1) maps to 0; any other orientation maps to 1.
			this.orientation = context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT?0:1;
			
		} catch (Exception e) {

		}

        try {
			this.packageName = context.getPackageName();
			this.appVersionCode = String.valueOf(context
							.getPackageManager().getPackageInfo(
									this.packageName, 0).versionCode);

			
		} catch (Exception e) {

		}
        
        try {
			int[] screenSize = new int[2];
			DisplayMetrics screenMetrics = new DisplayMetrics();
			AdHelper.getWindowManager(context).getDefaultDisplay().getMetrics(screenMetrics);
			screenSize[0] = screenMetrics.widthPixels;
			screenSize[1] = screenMetrics.heightPixels;
			this.screenWidth = screenSize[0];
			this.screenHeight = screenSize[1];
			this.density = context.getResources().getDisplayMetrics().density;
			Display display = AdHelper.getWindowManager(context).getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// screen diagonal in inches; 6 or more counts as a tablet
			double diagonal = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0)
					+ Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0));
			// Example: 1080x1920 px at 480 dpi gives 2.25 and 4.0 inches, a diagonal of about
			// 4.59, so the device is not a tablet.
			this.isTablet = diagonal >= 6.0;
		} catch (Exception e) {

		}
        
        TelephonyManager tm=null;
		 try {
			 tm = context==null?null:(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 this.imei = tm.getDeviceId();
			 this.networktsubype = tm.getNetworkType();
			 
			 if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM)this.phonetype ="GSM";
			 else if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA)this.phonetype ="CDMA";
			 else this.phonetype ="NONE";
			 
			 // Cell fields are filled only when the SIM is ready. GSM-family network types read a
			 // GsmCellLocation, CDMA-family types read a CdmaCellLocation.
			 if(tm.getSimState()==TelephonyManager.SIM_STATE_READY){
				 this.simOper = tm.getSimOperator();
				 if(this.networktsubype ==TelephonyManager.NETWORK_TYPE_HSDPA || this.networktsubype ==TelephonyManager.NETWORK_TYPE_GPRS || this.networktsubype ==TelephonyManager.NETWORK_TYPE_EDGE){
					 GsmCellLocation location  = (GsmCellLocation)tm.getCellLocation();
		                if (location!=null) {
		                	this.simOper = tm.getSimOperator();
		                	this.cid = location.getCid();
		                	this.lac = location.getLac();
		                	this.networkid = 0;
		                }
				 }else if(this.networktsubype==TelephonyManager.NETWORK_TYPE_CDMA || this.networktsubype ==TelephonyManager.NETWORK_TYPE_1xRTT || this.networktsubype ==TelephonyManager.NETWORK_TYPE_EVDO_0 || this.networktsubype ==TelephonyManager.NETWORK_TYPE_EVDO_A ){
					 CdmaCellLocation cdcl =(CdmaCellLocation)tm.getCellLocation();
			           
		                if (cdcl!=null) {
		                	// The CDMA operator is the first three digits of the network operator
		                	// plus the system id: "460" and 13824 give "46013824". A network
		                	// operator shorter than three characters throws here, which skips
		                	// every telephony field set after this point.
		                	String operat = tm.getNetworkOperator().substring(0,3);
		                	String operats = String.valueOf(cdcl.getSystemId());
		                	this.simOper = operat+operats;
		                	this.cid = cdcl.getBaseStationId();
		                	this.lac = cdcl.getSystemId();
		                	this.networkid = cdcl.getNetworkId();
		                }
				 }
			 }
			 this.deviceSoftwareVer = tm.getDeviceSoftwareVersion();
			 this.countrycode = tm.getNetworkCountryIso().toLowerCase();
			 this.phoneNumber= tm.getLine1Number();
		} catch (Exception ex) {
		}
		
		 
		 try {
			 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 // A null active network throws here and is caught, leaving networktype 0, netType
			 // "2G/3G" and networkEnable false.
			 this.networktype = cm.getActiveNetworkInfo().getType();
			 NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			 if (networkInfo != null) {
				 if(networkInfo.isConnected()){
					 this.networkEnable=true;
				 }
				 this.netType= networkInfo.getTypeName();
				 if ("WIFI".equalsIgnoreCase(netType)) {
					 this.wifi=1;
				 }
			 }
	        } catch (Exception e) {
	           
	        }
		
		 try {
			WifiManager wifiManager = context==null?null:(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
				WifiInfo wi = wifiManager.getConnectionInfo();
				this.bssid =wi.getBSSID();
				if(wi.getMacAddress()!=null){
					this.macAddress =wi.getMacAddress();
				}
				this.wifistre=Integer.toString(wi.getRssi());
				int ipAddress  = wi.getIpAddress(); 
				int[] address = new int[4];		                
				address[0] = ((ipAddress >>  0) & 0xFF);		
				address[1] = ((ipAddress >>  8) & 0xFF);		
				address[2] = ((ipAddress >>  16) & 0xFF);		
				address[3] = ((ipAddress >>  24) & 0xFF);		
						
				this.ip=(address[0]+"."+address[1]+"."+address[2]+"."+address[3]);
				  
				
				wifiapList = new ArrayList();
				WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
				List<ScanResult> swl = wifiManager.getScanResults();
				wifiInfo.getNetworkId();
                for (ScanResult sw : swl) {
                        String name = sw.SSID;
                        String mac = sw.BSSID;
                        int signallevel = sw.level;
                        boolean connectedAP = mac.equals(wifiInfo.getBSSID()) ? true : false;
                        WifiApInfo appinfo = new WifiApInfo();
                        wifiapList.add(appinfo);
                }
			}
		} catch (Exception e) {
			
		}
		
		 
		 try {
			 double[] longilatis = getLong_lat(context);
			 this.longi = longilatis[0];
			 this.lat = longilatis[1];
		} catch (Exception e) {

		}
		 
		 
		 // Not guarded by a try, so a null context or a missing service makes init, and the
		 // constructor, throw. Only sensor types below 100 are kept, stored as Integers.
		 SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		 List<Sensor> sl = sm.getSensorList(Sensor.TYPE_ALL);
		 if(sl!=null&&sl.size()>0){
			 	this.sensorList = new ArrayList();
				for (Sensor s : sl){
					  if(s.getType()<100)this.sensorList.add(s.getType());
			     }
			}
		 
		 this.userAgent = new WebView(context).getSettings().getUserAgentString();
		 this.isEmulator =isEmulator();
	}
	
	/**
	 * CDMA gives "cid_lac_networkid", for example "12_34_5". Any other phone type gives "cid_lac".
	 */
	public String getCellids(){
		if(this.phonetype .equals("CDMA")){
			return String.valueOf(this.cid)+"_"+String.valueOf(this.lac)+"_"+String.valueOf(this.networkid);
		}else{
			return String.valueOf(this.cid)+"_"+String.valueOf(this.lac);
		}
		
	}
	
	 /**
	  * Counts as an emulator when ANDROID_ID is empty or the product is "google_sdk" or "sdk".
	  */
	 public boolean isEmulator() {
		    String ANDROID_ID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		    Log.d("ares", "ANDROID_ID: " + ANDROID_ID);
		    Log.d("ares", "Build.PRODUCT: " + Build.PRODUCT);
		    return TextUtils.isEmpty(ANDROID_ID) || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
	}
	 
}
