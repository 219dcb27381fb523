/*
 * String keys naming how a base-data value is written: number, name, both, or id.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic(scriptName = "基础数据携带格式")
public interface BdConfigFormat {

    String NUMBER = "number";

    String NAME = "name";

    String NUMBER_NAME = "number_name";

    String ID = "id";


}
