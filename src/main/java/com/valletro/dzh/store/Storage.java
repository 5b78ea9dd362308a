/*
 * Persists a fixed set of app settings in one SQLite table, one row per setting, and mirrors them
 * in public static fields. Each row's blob starts with a byte mark from 0 to 11 that names the
 * setting, followed by its value encoded through DataBuffer. Constructing an instance loads every
 * row into the static fields through readAllData. Callers then change a static field and call save
 * with its mark to write it back. The static ids array links each mark to its row id, and all
 * instances share it.
 */
package com.valletro.dzh.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Storage extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AASK";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "gwm_table";

    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + " ("
            + android.provider.BaseColumns._ID + " integer primary key autoincrement, data text not null);";
    public static final String FIELD_id = android.provider.BaseColumns._ID;
    public static final String FIELD_TEXT = "data";
    /**
     * Marks identify each setting both as the first byte of its row blob and as its slot in marks
     * and ids, and they run from 0 to 11 without gaps.
     */
    public static final int MINE_CODES_INDEX = 0;
    public static final int LATE_CODES_INDEX = 1;
    public static final int MOBILE_ACCOUNT_INDEX = 2;
    public static final int TRADE_WAIT_INDEX = 3;
    public static final int TRADE_ACCOUNTS_INDEX = 4;
    public static final int IS_AUTO_LOGIN_INDEX = 5;
    public static final int IS_STORE_ACCOUNT_INDEX = 6;
    public static final int MY_ACCOUNT_INDEX = 7;
    public static final int MY_LANGUAGE_INDEX = 8;
    public static final int MY_DATA_REFRESH_INDEX = 9;
    public static final int MINE_STOCK_TIP_NUM_INDEX = 10;
    public static final int MY_DATA_FLASH_FLAG_INDEX = 11;
    public static String[] MINE_CODES = new String[0];
    public static String[] LATE_CODES = new String[0];
    public static String[] MOBILE_ACCOUNT = new String[0];
    /**
     * These defaults hold until readAllData finds a row for the setting: TRADE_WAIT starts at 30,
     * langguageType at -1, and the others at empty or zero.
     */
    public static int TRADE_WAIT = 30;
    public static String[][] TRADE_ACCOUNTS = null;
    public static int isAutoLogin = 0;
	public static int isStoreAccount = 0;
	public static String[] MY_ACCOUNTS = new String[0];
	public static int langguageType = -1;
	public static int data_refresh_Type = 0;
	public static int stock_mine_add_tip_num = 0;
	public static int data_flash_flag = 0;
    public static int[] marks = {MINE_CODES_INDEX, LATE_CODES_INDEX, MOBILE_ACCOUNT_INDEX, TRADE_WAIT_INDEX, TRADE_ACCOUNTS_INDEX,IS_AUTO_LOGIN_INDEX,IS_STORE_ACCOUNT_INDEX,MY_ACCOUNT_INDEX,MY_LANGUAGE_INDEX,MY_DATA_REFRESH_INDEX,MINE_STOCK_TIP_NUM_INDEX,MY_DATA_FLASH_FLAG_INDEX,};
    /**
     * Holds the row id for each mark, with -1 meaning no row yet; save inserts when it sees -1 and
     * updates otherwise.
     */
    private static int[] ids = {-1, -1, -1,-1,-1,-1,-1, -1, -1, -1, -1,-1};
    private SQLiteDatabase sdb;
    private Cursor cursor;
    
    /**
     * Caps how many entries of MINE_CODES and LATE_CODES readAllData keeps.
     */
    int STORE_NORMAL_ITEMS = 20;

    public Storage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Loading here means the static fields reflect the database as soon as any instance
        // exists.
        this.readAllData();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored setting, so the defaults apply again until each
        // setting is saved.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Searches marks linearly; since marks[i] equals i, a mark from 0 to 11 maps to itself and
     * anything else, such as 12, gives -1.
     */
    private static int getIndex(int mark) {
        for (int i = 0; i < marks.length; i++) {
            if (mark == marks[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any exception ends the loop silently, so rows read before the failure stay applied and the
     * remaining fields keep their previous values.
     */
    public void readAllData() {
        try {
            sdb = getReadableDatabase();
            cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Column 0 is _ID and column 1 is the data blob, as laid out in DATABASE_CREATE.
                int id = Integer.parseInt(cursor.getString(0));
                byte[] data = cursor.getBlob(1);
                DataBuffer b = new DataBuffer(data);
                b.setHL(true);
                int mark = b.getByte();
                int index = getIndex(mark);
                if (index != -1) {
                    ids[index] = id;
                }
                // A mark outside 0 to 11 records no id and sets no field, and the loop moves on to
                // the next row.
                if (mark == 0) {
                    MINE_CODES = b.getStrings();
                    // Longer lists are cut to the first STORE_NORMAL_ITEMS entries, so with 25
                    // stored codes, indices 0 to 19 are kept. The stored row keeps all 25 until
                    // save(0) runs.
                    if(MINE_CODES.length>STORE_NORMAL_ITEMS){
		                	String[] mine_codes = new String[STORE_NORMAL_ITEMS]; 
		                	System.arraycopy(MINE_CODES, 0, mine_codes, 0, STORE_NORMAL_ITEMS);
		                	MINE_CODES = mine_codes;
		            }
                } else if (mark == 1) {
                    LATE_CODES = b.getStrings();
                    if(LATE_CODES.length>STORE_NORMAL_ITEMS){
		            	String[] late_codes = new String[STORE_NORMAL_ITEMS]; 
		            	System.arraycopy(LATE_CODES, 0, late_codes, 0, STORE_NORMAL_ITEMS);
		            	LATE_CODES = late_codes;
                    }
                } else if(mark == 2){
                    MOBILE_ACCOUNT = b.getStrings();
                } else if (mark == 3) {
                    TRADE_WAIT = b.getByte();
                } else if (mark == 4) {
                    TRADE_ACCOUNTS = b.getStrings2();
                } else if (mark == 5) {
                    isAutoLogin = b.getByte();
                } else if (mark == 6) {
                    isStoreAccount = b.getByte();
                } else if (mark == 7) {
                    MY_ACCOUNTS = b.getStrings();
                } else if(mark ==8) {
                	langguageType = b.getByte();
                }else if(mark ==9) {
                	data_refresh_Type = b.getByte();
                }else if(mark ==10) {
                	stock_mine_add_tip_num = b.getByte();
                }else if(mark ==11) {
                	data_flash_flag = b.getByte();
                }
                cursor.moveToNext();
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Encodes the current value of one static field as its mark byte plus the value and writes it
     * to that setting's row. An unknown mark returns without writing, and write errors are
     * swallowed.
     */
    public void save(int mark) {
        int index = getIndex(mark);
        if (index == -1) {
            return;
        }
        int id = ids[index];
        DataBuffer b = new DataBuffer();
        b.setHL(true);
        b.putByte(mark);
        if (mark == 0) {
            b.putStrings(MINE_CODES);
        } else if (mark == 1) {
            b.putStrings(LATE_CODES);
        } else if(mark == 2){
        	b.putStrings(MOBILE_ACCOUNT);
        } else if (mark == 3) {
            // Integer settings are written with putByte, which matches the getByte that
            // readAllData uses to read them back.
            b.putByte(TRADE_WAIT);
        } else if (mark == 4) {
            b.putStrings2(TRADE_ACCOUNTS);
        } else if (mark == 5) {
            b.putByte(isAutoLogin);
        } else if (mark == 6) {
            b.putByte(isStoreAccount);
        } else if (mark == 7) {
            b.putStrings(MY_ACCOUNTS);
        } else if(mark ==8) {
        	b.putByte(langguageType);
        }else if(mark ==9) {
        	b.putByte(data_refresh_Type);
        }else if(mark ==10) {
        	b.putByte(stock_mine_add_tip_num);
        }else if(mark ==11) {
        	b.putByte(data_flash_flag);
        }
        byte[] blob = b.getData();
        try {
            if (id == -1) {
                sdb = getWritableDatabase();
                ContentValues val = new ContentValues();
                val.put(FIELD_TEXT, blob);
                // SQLiteDatabase.insert returns -1 on error, which leaves ids at -1 so the next
                // save tries another insert.
                int r = (int) sdb.insert(TABLE_NAME, null, val);
                ids[index] = r;
            } else {
                sdb = getWritableDatabase();
                // This local array shadows the static ids field and only carries the row id as the
                // selection argument.
                String[] ids = {"" + id};
                ContentValues val = new ContentValues();
                val.put(FIELD_TEXT, blob);
                sdb.update(TABLE_NAME, val, FIELD_id + " = ?", ids);
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Clears the code lists, the mobile account and the trade accounts, saving each one;
     * TRADE_WAIT and the flag and type settings keep their current values.
     */
    public void reset() {
        MINE_CODES = new String[0];
        save(0);
        LATE_CODES = new String[0];
        save(1);
        MOBILE_ACCOUNT = new String[0];
        save(2);
        TRADE_ACCOUNTS = null;
        save(4);
    }

    /**
     * Releases the database handle and the cursor left open by readAllData, ignoring any errors
     * from the cursor.
     */
    public void close() {
        if (sdb != null) {
            sdb.close();
        }
        if (cursor != null) {
            try {
                cursor.deactivate();
                cursor.close();
            } catch (Exception ex) {
            }
        }
    }

}
