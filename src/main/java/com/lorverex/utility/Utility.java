/*
 * Static fields shared across the app: a DBManager, the current User, and an index that starts at
 * zero.
 */
package com.lorverex.utility;

import com.lorverex.cls.DBManager;
import com.lorverex.cls.User;

public class Utility {
    public static DBManager dbManager;
    public static User curUser = new User();
    public static int userIndex=0;
}
