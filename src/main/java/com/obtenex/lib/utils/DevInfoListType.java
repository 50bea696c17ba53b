/*
 * Gson type token for List<UserInfo>, used to parse the stored device-info list.
 */
package com.obtenex.lib.utils;

import com.obtenex.lib.session.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class DevInfoListType extends TypeToken<List<UserInfo>> {
}
