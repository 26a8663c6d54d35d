// Stand-in for the Kepler JD SDK (com.kepler.jd.sdk.bean.KeplerAttachParameter): extra
// parameters sent along when a JD page is opened (the app adds none).
package com.kepler.jd.sdk.bean;

import java.io.Serializable;

public class KeplerAttachParameter implements Serializable {
}
