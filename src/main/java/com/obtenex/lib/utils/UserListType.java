/*
 * Gson type token for List<LSUser>, used when UserStorage parses the stored accounts.
 */
package com.obtenex.lib.utils;

import com.obtenex.lib.model.login.LSUser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class UserListType extends TypeToken<List<LSUser>> {
}
