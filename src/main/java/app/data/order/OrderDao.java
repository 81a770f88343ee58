/*
 * Stores order objects in one flat `orders` table through Room and rebuilds them on read. The
 * constructor prepares an insert adapter, a delete adapter, an update adapter and four shared SQL
 * statements on the given database, and the suspend-style methods run them through
 * CoroutinesRoom.execute. Writes run inside a transaction: six methods open one explicitly with
 * begin, mark-successful and end, and one uses withTransaction. Nested values such as pictures,
 * intervals, the pickup location and four prices are flattened into prefixed columns on write and
 * reassembled on read. Lists and enums pass through the shared OrderTypeConverters instance.
 */
package app.data.order;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.common.util.OrderUtils;
import app.converters.OrderTypeConverters;

import com.app.tgtg.model.remote.Order;
import com.app.tgtg.model.remote.item.Address;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.model.remote.item.PickupCountry;
import com.app.tgtg.model.remote.item.PickupInterval;
import com.app.tgtg.model.remote.item.Picture;
import com.app.tgtg.model.remote.item.StoreLocation;
import com.app.tgtg.model.remote.item.response.ItemsSalesTax;
import com.app.tgtg.model.remote.item.response.PackagingOptions;
import com.app.tgtg.model.remote.order.OrderState;
import com.app.tgtg.model.remote.payment.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

// Room DAO class for performing database operations on orders
public final class OrderDao implements OrderDataSource {
    // Database instance for operations
    public final RoomDatabase database; // Room database instance
    // Insert operation with conflict resolution
    public final EntityInsertionAdapter<Order> insertAdapter; // Adapter for inserting orders
    // Delete operation for orders
    public final EntityDeletionOrUpdateAdapter<Order> deleteAdapter; // Adapter for deleting orders
    // Update operation for orders
    public final EntityDeletionOrUpdateAdapter<Order> updateAdapter; // Adapter for updating orders
    // Prepared statement for updating order state
    public final SharedSQLiteStatement updateStateStatement; // Statement for updating state

    // Prepared statement for updating the sync flag of an order
    public final SharedSQLiteStatement updateSyncStatement;

    // Prepared statement for deleting all orders
    public final SharedSQLiteStatement deleteAllStatement; // Statement for deleting all orders

    // Prepared statement for deleting a single order by its receipt id
    public final SharedSQLiteStatement deleteByIdStatement;

    // Type converters for enum and list serialization
    public final OrderTypeConverters typeConverters = new OrderTypeConverters();

    // Constructor to initialize DAO with database instance
    public OrderDao(RoomDatabase database) {
        // Every adapter and statement built below is handed this same database, and each public
        // method runs its work against it. The adapters and shared statements only hold the
        // database at this point. Their SQL, returned by createQuery, is compiled when a statement
        // is first acquired, so building the DAO does not touch the schema.
        this.database = database;
        // Initialize insert adapter with SQL for inserting all order fields
        this.insertAdapter = new EntityInsertionAdapter<Order>(database) {
            // createQuery supplies the SQL that the adapter compiles and reuses for every insert.
            // The position of each column name in this list fixes the placeholder index that bind
            // must fill. For example, cancelUntil is the first name and binds to index 1, and
            // store_logo_pictureId is the 57th and binds to index 57.
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that a row clashing with an existing row on a uniqueness
                // constraint makes SQLite delete the old row and write this one. Inserting an
                // order whose key already exists therefore overwrites it instead of failing. There
                // are 57 named columns and the same number of placeholders, so adding a column
                // needs a new name and a new question mark in the same position.
                return "INSERT OR REPLACE INTO `orders` (`cancelUntil`,`confirmationEmail`,`foodHandlingInstruction`,`buffetHandlingInstruction`,`canUserSupplyPackaging`,`packagingOption`,`isRated`,`itemCollectionInfo`,`itemId`,`itemName`,`salesTaxes`,`quantity`,`overallRating`,`receiptId`,`state`,`storeBranch`,`storeId`,`storeName`,`timeOfPurchase`,`wouldBuyAgain`,`isBuffet`,`canShowBestBeforeExplainer`,`needsSync`,`hasCollectionTimeChanged`,`hasCollectionStateChanged`,`cover_currentUrl`,`cover_pictureId`,`logo_currentUrl`,`logo_pictureId`,`pickup_intervalStart`,`pickup_intervalEnd`,`information`,`streetAddress`,`city`,`county`,`postalCode`,`stateOrProvince`,`isoCode`,`countryName`,`latitude`,`longitude`,`currency`,`decimals`,`minorUnits`,`excl_tax_currency`,`excl_tax_decimals`,`excl_tax_minorUnits`,`incl_tax_currency`,`incl_tax_decimals`,`incl_tax_minorUnits`,`total_tax_currency`,`total_tax_decimals`,`total_tax_minorUnits`,`redeem_intervalStart`,`redeem_intervalEnd`,`store_logo_currentUrl`,`store_logo_pictureId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // bind fills placeholders 1 to 57 for one order and is called by the adapter just
            // before each execution. Each index here must match the column's position in the
            // INSERT list above. If one index shifts, values land in the neighbouring column with
            // no error as long as the SQLite types are accepted.
            @Override
            public void bind(SupportSQLiteStatement statement, Order value) {
                // Nullable text fields follow one pattern: a null getter result is written as SQL
                // NULL through bindNull, otherwise bindString writes the text. A null cancelUntil
                // becomes NULL in column 1, not an empty string, and readers later get null back
                // from getString.
                if (value.getCancelUntil() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCancelUntil());
                }
                // Same null-or-text rule for the confirmation email at index 2. The next two
                // fields, at indexes 3 and 4, follow the same rule.
                if (value.getConfirmationEmail() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getConfirmationEmail());
                }
                if (value.getFoodHandlingInstruction() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFoodHandlingInstruction());
                }
                if (value.getBuffetHandlingInstruction() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBuffetHandlingInstruction());
                }
                // SQLite has no boolean type, so primitive booleans are stored as integers, with
                // true as 1 and false as 0. The readers reverse this with a not-zero test, so any
                // non-zero integer found in the column reads back as true.
                final int _tmp = value.getCanUserSupplyPackaging() ? 1 : 0;
                statement.bindLong(5, (long) _tmp);
                // Packaging option is stored by its enum constant name
                final String _tmp_1 = value.getPackagingOption().name();
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                // isRated is a primitive boolean, so it has no null case and always writes 0 or 1
                // into index 7.
                final int _tmp_2 = value.isRated() ? 1 : 0;
                statement.bindLong(7, (long) _tmp_2);
                if (value.getItemCollectionInfo() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getItemCollectionInfo());
                }
                // itemId and itemName at indexes 9 and 10 use the plain nullable-text pattern.
                // Only the cover image, which is stored far later at columns 26 and 27, sits
                // between them in the Order constructor order used by the readers.
                if (value.getItemId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getItemId());
                }
                if (value.getItemName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getItemName());
                }
                // The sales-tax list is turned into a single text value by fromSalesTaxes and
                // stored in column 11. Readers parse it back with toSalesTaxes, so the two
                // converter methods must agree on the format, or stored rows stop decoding.
                final String _tmp_3 = app.data.order.OrderDao.this.typeConverters.fromSalesTaxes(value.getSalesTaxes());
                statement.bindString(11, _tmp_3);
                // quantity is a boxed Integer. Null becomes SQL NULL, and any other value is
                // widened to long for bindLong; for example, 3 is stored as the integer 3. Readers
                // check isNull before getInt so that NULL comes back as null rather than a number.
                if (value.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) value.getQuantity());
                }
                // overallRating uses the same nullable-integer handling at index 13.
                if (value.getOverallRating() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) value.getOverallRating());
                }
                // The value returned by getOrderId is written to the receiptId column, index 14.
                // Every lookup, delete and update in this class matches on receiptId, so this
                // getter supplies the key that identifies a stored order.
                if (value.getOrderId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getOrderId());
                }
                // The order state goes through fromOrderState to text in column 15.
                // getActiveOrders compares this column with the literal ACTIVE, so that query only
                // finds rows whose converted text is exactly that string.
                final String _tmp_4 = app.data.order.OrderDao.this.typeConverters.fromOrderState(value.getState());
                if (_tmp_4 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_4);
                }
                // storeBranch, storeId, storeName and timeOfPurchase at indexes 16 to 19 use the
                // nullable-text pattern. The text stored for timeOfPurchase is what the list
                // queries sort on.
                if (value.getStoreBranch() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getStoreBranch());
                }
                if (value.getStoreId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getStoreId());
                }
                if (value.getStoreName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getStoreName());
                }
                if (value.getTimeOfPurchase() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getTimeOfPurchase());
                }
                // wouldBuyAgain is a nullable Boolean with three states, kept apart through an
                // Integer temporary: null becomes NULL, true becomes 1 and false becomes 0.
                // Readers turn NULL back into null instead of false, so "not answered" stays
                // distinct from "no".
                final Integer _tmp_5;
                if (value.getWouldBuyAgain() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.getWouldBuyAgain() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, (long) _tmp_5);
                }
                // isBuffet and canShowBestBeforeExplainer are primitive booleans and always write
                // 0 or 1 at indexes 21 and 22.
                final int _tmp_6 = value.isBuffet() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_6);
                final int _tmp_7 = value.getCanShowBestBeforeExplainer() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_7);
                // needsSync uses the same three-state encoding at index 23: null is NULL, true is
                // 1, false is 0. updateSyncStatement's SQL writes this same column by receiptId
                // with a value bound by its caller.
                final Integer _tmp_8;
                if (value.getNeedsSync() == null) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = value.getNeedsSync() ? 1 : 0;
                }
                if (_tmp_8 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, (long) _tmp_8);
                }
                // The two change flags are primitive booleans and write 0 or 1 at indexes 24 and
                // 25.
                final int _tmp_9 = value.getHasCollectionTimeChanged() ? 1 : 0;
                statement.bindLong(24, (long) _tmp_9);
                final int _tmp_10 = value.getHasCollectionStateChanged() ? 1 : 0;
                statement.bindLong(25, (long) _tmp_10);
                // The cover picture is flattened into two columns, cover_currentUrl at 26 and
                // cover_pictureId at 27. A null picture writes NULL to both. Readers rebuild a
                // Picture when at least one of the two columns is non-NULL, so a Picture whose URL
                // and id are both null is stored the same way as no picture and reads back as
                // null.
                final Picture _tmp_11 = value.getItemCoverImage();
                if (_tmp_11 != null) {
                    {
                        if (_tmp_11.getCurrentUrl() == null) {
                            statement.bindNull(26);
                        } else {
                            statement.bindString(26, _tmp_11.getCurrentUrl());
                        }
                        if (_tmp_11.getPictureId() == null) {
                            statement.bindNull(27);
                        } else {
                            statement.bindString(27, _tmp_11.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                }
                // The item logo uses the same two-column flattening at indexes 28 and 29, under
                // the logo_ prefix.
                final Picture _tmp_12 = value.getItemLogo();
                if (_tmp_12 != null) {
                    {
                        if (_tmp_12.getCurrentUrl() == null) {
                            statement.bindNull(28);
                        } else {
                            statement.bindString(28, _tmp_12.getCurrentUrl());
                        }
                        if (_tmp_12.getPictureId() == null) {
                            statement.bindNull(29);
                        } else {
                            statement.bindString(29, _tmp_12.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(28);
                    statement.bindNull(29);
                }
                // The pickup interval stores its start and end text at 30 and 31. A null interval
                // writes NULL to both, and an interval with only a start reads back with a null
                // end.
                final PickupInterval _tmp_13 = value.getPickupInterval();
                if (_tmp_13 != null) {
                    {
                        if (_tmp_13.getIntervalStart() == null) {
                            statement.bindNull(30);
                        } else {
                            statement.bindString(30, _tmp_13.getIntervalStart());
                        }
                        if (_tmp_13.getIntervalEnd() == null) {
                            statement.bindNull(31);
                        } else {
                            statement.bindString(31, _tmp_13.getIntervalEnd());
                        }
                    }
                } else {
                    statement.bindNull(30);
                    statement.bindNull(31);
                }
                // The pickup location spans ten columns, 32 to 41. Its information text is at 32,
                // the nested Address takes 33 to 39 with its own nested country at 38 and 39, and
                // the coordinates are at 40 and 41. Each level writes NULL for every column it
                // owns when that level's object is null.
                final StoreLocation _tmp_14 = value.getPickupLocation();
                if (_tmp_14 != null) {
                    {
                        if (_tmp_14.getInformation() == null) {
                            statement.bindNull(32);
                        } else {
                            statement.bindString(32, _tmp_14.getInformation());
                        }
                        // A null Address nulls all seven of its columns, 33 to 39, including the
                        // two country columns, because the country is reached only through the
                        // address.
                        final Address _tmp_15 = _tmp_14.getAddress();
                        if (_tmp_15 != null) {
                            {
                                if (_tmp_15.getStreetAddress() == null) {
                                    statement.bindNull(33);
                                } else {
                                    statement.bindString(33, _tmp_15.getStreetAddress());
                                }
                                if (_tmp_15.getCity() == null) {
                                    statement.bindNull(34);
                                } else {
                                    statement.bindString(34, _tmp_15.getCity());
                                }
                                if (_tmp_15.getCounty() == null) {
                                    statement.bindNull(35);
                                } else {
                                    statement.bindString(35, _tmp_15.getCounty());
                                }
                                if (_tmp_15.getPostalCode() == null) {
                                    statement.bindNull(36);
                                } else {
                                    statement.bindString(36, _tmp_15.getPostalCode());
                                }
                                if (_tmp_15.getStateOrProvince() == null) {
                                    statement.bindNull(37);
                                } else {
                                    statement.bindString(37, _tmp_15.getStateOrProvince());
                                }
                                // The country sits inside the address, so only isoCode and
                                // countryName at 38 and 39 depend on this null check. A missing
                                // country leaves the street-level fields already bound above.
                                final PickupCountry _tmp_16 = _tmp_15.getPickupCountry_();
                                if (_tmp_16 != null) {
                                    {
                                        if (_tmp_16.getIsoCode() == null) {
                                            statement.bindNull(38);
                                        } else {
                                            statement.bindString(38, _tmp_16.getIsoCode());
                                        }
                                        if (_tmp_16.getCountryName() == null) {
                                            statement.bindNull(39);
                                        } else {
                                            statement.bindString(39, _tmp_16.getCountryName());
                                        }
                                    }
                                } else {
                                    statement.bindNull(38);
                                    statement.bindNull(39);
                                }
                            }
                        } else {
                            // This branch covers a location that exists while its address is null.
                            // Columns 33 to 39 are cleared, but the information text at 32 and the
                            // coordinates bound just after are still written, so the reader can
                            // rebuild the location with a null address.
                            statement.bindNull(33);
                            statement.bindNull(34);
                            statement.bindNull(35);
                            statement.bindNull(36);
                            statement.bindNull(37);
                            statement.bindNull(38);
                            statement.bindNull(39);
                        }
                        // Latitude and longitude are read from primitive getters and bound as REAL
                        // values without a per-field null test. Only a null LatLngInfo as a whole
                        // produces NULL in columns 40 and 41.
                        final LatLngInfo _tmp_17 = _tmp_14.getLatLngInfo();
                        if (_tmp_17 != null) {
                            statement.bindDouble(40, _tmp_17.getLatitude());
                            statement.bindDouble(41, _tmp_17.getLongitude());
                        } else {
                            statement.bindNull(40);
                            statement.bindNull(41);
                        }
                    }
                } else {
                    // With no pickup location at all, all ten columns from 32 to 41 are set to
                    // NULL. Readers test exactly these ten columns to decide that the location is
                    // null.
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                }
                // Each Price is three columns: currency as text plus decimals and minorUnits as
                // integers widened to long. For example, a price with currency "EUR", decimals 2
                // and minorUnits 450 stores those three values at 42, 43 and 44. A null price
                // writes NULL to all three, which is the only state the reader maps back to a null
                // Price.
                final Price _tmp_18 = value.getPrice();
                if (_tmp_18 != null) {
                    {
                        if (_tmp_18.getCurrency() == null) {
                            statement.bindNull(42);
                        } else {
                            statement.bindString(42, _tmp_18.getCurrency());
                        }
                        statement.bindLong(43, (long) _tmp_18.getDecimals());
                        statement.bindLong(44, (long) _tmp_18.getMinorUnits());
                    }
                } else {
                    statement.bindNull(42);
                    statement.bindNull(43);
                    statement.bindNull(44);
                }
                // The price excluding taxes uses the same three-column layout at 45 to 47, under
                // the excl_tax_ prefix.
                final Price _tmp_19 = value.getPriceExcludingTaxes();
                if (_tmp_19 != null) {
                    {
                        if (_tmp_19.getCurrency() == null) {
                            statement.bindNull(45);
                        } else {
                            statement.bindString(45, _tmp_19.getCurrency());
                        }
                        statement.bindLong(46, (long) _tmp_19.getDecimals());
                        statement.bindLong(47, (long) _tmp_19.getMinorUnits());
                    }
                } else {
                    statement.bindNull(45);
                    statement.bindNull(46);
                    statement.bindNull(47);
                }
                // The price including taxes takes 48 to 50 under incl_tax_.
                final Price _tmp_20 = value.getPriceIncludingTaxes();
                if (_tmp_20 != null) {
                    {
                        if (_tmp_20.getCurrency() == null) {
                            statement.bindNull(48);
                        } else {
                            statement.bindString(48, _tmp_20.getCurrency());
                        }
                        statement.bindLong(49, (long) _tmp_20.getDecimals());
                        statement.bindLong(50, (long) _tmp_20.getMinorUnits());
                    }
                } else {
                    statement.bindNull(48);
                    statement.bindNull(49);
                    statement.bindNull(50);
                }
                // The total applied taxes take 51 to 53 under total_tax_. This is the last of the
                // four prices, which all share the same Price type and layout.
                final Price _tmp_21 = value.getTotalAppliedTaxes();
                if (_tmp_21 != null) {
                    {
                        if (_tmp_21.getCurrency() == null) {
                            statement.bindNull(51);
                        } else {
                            statement.bindString(51, _tmp_21.getCurrency());
                        }
                        statement.bindLong(52, (long) _tmp_21.getDecimals());
                        statement.bindLong(53, (long) _tmp_21.getMinorUnits());
                    }
                } else {
                    statement.bindNull(51);
                    statement.bindNull(52);
                    statement.bindNull(53);
                }
                // The redeem interval reuses the PickupInterval type but has its own redeem_
                // columns at 54 and 55, separate from the pickup interval at 30 and 31.
                final PickupInterval _tmp_22 = value.getRedeemInterval();
                if (_tmp_22 != null) {
                    {
                        if (_tmp_22.getIntervalStart() == null) {
                            statement.bindNull(54);
                        } else {
                            statement.bindString(54, _tmp_22.getIntervalStart());
                        }
                        if (_tmp_22.getIntervalEnd() == null) {
                            statement.bindNull(55);
                        } else {
                            statement.bindString(55, _tmp_22.getIntervalEnd());
                        }
                    }
                } else {
                    statement.bindNull(54);
                    statement.bindNull(55);
                }
                // The store logo fills the last two placeholders, 56 and 57. The highest index
                // bound equals the 57 placeholders in the INSERT statement, so every placeholder
                // is set on every call.
                final Picture _tmp_23 = value.getStoreLogo();
                if (_tmp_23 != null) {
                    {
                        if (_tmp_23.getCurrentUrl() == null) {
                            statement.bindNull(56);
                        } else {
                            statement.bindString(56, _tmp_23.getCurrentUrl());
                        }
                        if (_tmp_23.getPictureId() == null) {
                            statement.bindNull(57);
                        } else {
                            statement.bindString(57, _tmp_23.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(56);
                    statement.bindNull(57);
                }
            }
        };
        // Initialize delete adapter with SQL
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Order>(database) {
            // The delete adapter compiles its own one-placeholder statement, separate from the
            // insert, because deletion only needs the key.
            @Override
            public String createQuery() {
                // Rows are matched on receiptId alone, so whatever else the passed order contains
                // has no effect on which row is removed.
                return "DELETE FROM `orders` WHERE `receiptId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Order value) {
                // Only the key is bound. A null id binds NULL, and because `= NULL` is never true
                // in SQL, no row is deleted. An id that is not in the table also deletes nothing
                // and does not raise an error.
                if (value.getOrderId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getOrderId());
                }
            }
        };
        // Initialize update adapter with SQL
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Order>(database) {
            // The update adapter rewrites every stored column of an existing row in one statement,
            // using the same value layout as the insert.
            @Override
            public String createQuery() {
                // Placeholders 1 to 57 list the columns in the same order as the INSERT, and
                // placeholder 58 is the WHERE key. receiptId is also in the SET list, so it is
                // rewritten with the same value it is matched on. UPDATE OR ABORT stops and undoes
                // this statement's changes if it breaks a constraint.
                return "UPDATE OR ABORT `orders` SET `cancelUntil` = ?,`confirmationEmail` = ?,`foodHandlingInstruction` = ?,`buffetHandlingInstruction` = ?,`canUserSupplyPackaging` = ?,`packagingOption` = ?,`isRated` = ?,`itemCollectionInfo` = ?,`itemId` = ?,`itemName` = ?,`salesTaxes` = ?,`quantity` = ?,`overallRating` = ?,`receiptId` = ?,`state` = ?,`storeBranch` = ?,`storeId` = ?,`storeName` = ?,`timeOfPurchase` = ?,`wouldBuyAgain` = ?,`isBuffet` = ?,`canShowBestBeforeExplainer` = ?,`needsSync` = ?,`hasCollectionTimeChanged` = ?,`hasCollectionStateChanged` = ?,`cover_currentUrl` = ?,`cover_pictureId` = ?,`logo_currentUrl` = ?,`logo_pictureId` = ?,`pickup_intervalStart` = ?,`pickup_intervalEnd` = ?,`information` = ?,`streetAddress` = ?,`city` = ?,`county` = ?,`postalCode` = ?,`stateOrProvince` = ?,`isoCode` = ?,`countryName` = ?,`latitude` = ?,`longitude` = ?,`currency` = ?,`decimals` = ?,`minorUnits` = ?,`excl_tax_currency` = ?,`excl_tax_decimals` = ?,`excl_tax_minorUnits` = ?,`incl_tax_currency` = ?,`incl_tax_decimals` = ?,`incl_tax_minorUnits` = ?,`total_tax_currency` = ?,`total_tax_decimals` = ?,`total_tax_minorUnits` = ?,`redeem_intervalStart` = ?,`redeem_intervalEnd` = ?,`store_logo_currentUrl` = ?,`store_logo_pictureId` = ? WHERE `receiptId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Order value) {
                // Indexes 1 to 57 repeat the insert binding exactly, so a column added or moved
                // must change both adapters and all three readers together, or the update writes
                // values into the wrong columns.
                if (value.getCancelUntil() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCancelUntil());
                }
                if (value.getConfirmationEmail() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getConfirmationEmail());
                }
                if (value.getFoodHandlingInstruction() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFoodHandlingInstruction());
                }
                if (value.getBuffetHandlingInstruction() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBuffetHandlingInstruction());
                }
                final int _tmp = value.getCanUserSupplyPackaging() ? 1 : 0;
                statement.bindLong(5, (long) _tmp);
                // Packaging option is stored by its enum constant name
                final String _tmp_1 = value.getPackagingOption().name();
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                final int _tmp_2 = value.isRated() ? 1 : 0;
                statement.bindLong(7, (long) _tmp_2);
                if (value.getItemCollectionInfo() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getItemCollectionInfo());
                }
                if (value.getItemId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getItemId());
                }
                if (value.getItemName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getItemName());
                }
                final String _tmp_3 = app.data.order.OrderDao.this.typeConverters.fromSalesTaxes(value.getSalesTaxes());
                statement.bindString(11, _tmp_3);
                if (value.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) value.getQuantity());
                }
                if (value.getOverallRating() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) value.getOverallRating());
                }
                // Index 14 sets receiptId to the same getOrderId value that index 58 later matches
                // on, so the key column keeps its value through the update.
                if (value.getOrderId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getOrderId());
                }
                // The state is converted with the same fromOrderState call as the insert, so an
                // updated row still matches the ACTIVE filter when its converted text is ACTIVE.
                final String _tmp_4 = app.data.order.OrderDao.this.typeConverters.fromOrderState(value.getState());
                if (_tmp_4 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_4);
                }
                if (value.getStoreBranch() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getStoreBranch());
                }
                if (value.getStoreId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getStoreId());
                }
                if (value.getStoreName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getStoreName());
                }
                if (value.getTimeOfPurchase() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getTimeOfPurchase());
                }
                final Integer _tmp_5;
                if (value.getWouldBuyAgain() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.getWouldBuyAgain() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, (long) _tmp_5);
                }
                final int _tmp_6 = value.isBuffet() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_6);
                final int _tmp_7 = value.getCanShowBestBeforeExplainer() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_7);
                final Integer _tmp_8;
                if (value.getNeedsSync() == null) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = value.getNeedsSync() ? 1 : 0;
                }
                if (_tmp_8 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, (long) _tmp_8);
                }
                final int _tmp_9 = value.getHasCollectionTimeChanged() ? 1 : 0;
                statement.bindLong(24, (long) _tmp_9);
                final int _tmp_10 = value.getHasCollectionStateChanged() ? 1 : 0;
                statement.bindLong(25, (long) _tmp_10);
                // Each flattened object from here on writes NULL to every one of its columns when
                // it is null. An update therefore clears a stored picture, interval, location or
                // price whenever the passed order lacks it, rather than keeping the old value.
                final Picture _tmp_11 = value.getItemCoverImage();
                if (_tmp_11 != null) {
                    {
                        if (_tmp_11.getCurrentUrl() == null) {
                            statement.bindNull(26);
                        } else {
                            statement.bindString(26, _tmp_11.getCurrentUrl());
                        }
                        if (_tmp_11.getPictureId() == null) {
                            statement.bindNull(27);
                        } else {
                            statement.bindString(27, _tmp_11.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                }
                final Picture _tmp_12 = value.getItemLogo();
                if (_tmp_12 != null) {
                    {
                        if (_tmp_12.getCurrentUrl() == null) {
                            statement.bindNull(28);
                        } else {
                            statement.bindString(28, _tmp_12.getCurrentUrl());
                        }
                        if (_tmp_12.getPictureId() == null) {
                            statement.bindNull(29);
                        } else {
                            statement.bindString(29, _tmp_12.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(28);
                    statement.bindNull(29);
                }
                final PickupInterval _tmp_13 = value.getPickupInterval();
                if (_tmp_13 != null) {
                    {
                        if (_tmp_13.getIntervalStart() == null) {
                            statement.bindNull(30);
                        } else {
                            statement.bindString(30, _tmp_13.getIntervalStart());
                        }
                        if (_tmp_13.getIntervalEnd() == null) {
                            statement.bindNull(31);
                        } else {
                            statement.bindString(31, _tmp_13.getIntervalEnd());
                        }
                    }
                } else {
                    statement.bindNull(30);
                    statement.bindNull(31);
                }
                // The same ten-column location layout, 32 to 41, is rewritten here, with nested
                // null objects clearing their own sub-range exactly as in the insert.
                final StoreLocation _tmp_14 = value.getPickupLocation();
                if (_tmp_14 != null) {
                    {
                        if (_tmp_14.getInformation() == null) {
                            statement.bindNull(32);
                        } else {
                            statement.bindString(32, _tmp_14.getInformation());
                        }
                        final Address _tmp_15 = _tmp_14.getAddress();
                        if (_tmp_15 != null) {
                            {
                                if (_tmp_15.getStreetAddress() == null) {
                                    statement.bindNull(33);
                                } else {
                                    statement.bindString(33, _tmp_15.getStreetAddress());
                                }
                                if (_tmp_15.getCity() == null) {
                                    statement.bindNull(34);
                                } else {
                                    statement.bindString(34, _tmp_15.getCity());
                                }
                                if (_tmp_15.getCounty() == null) {
                                    statement.bindNull(35);
                                } else {
                                    statement.bindString(35, _tmp_15.getCounty());
                                }
                                if (_tmp_15.getPostalCode() == null) {
                                    statement.bindNull(36);
                                } else {
                                    statement.bindString(36, _tmp_15.getPostalCode());
                                }
                                if (_tmp_15.getStateOrProvince() == null) {
                                    statement.bindNull(37);
                                } else {
                                    statement.bindString(37, _tmp_15.getStateOrProvince());
                                }
                                final PickupCountry _tmp_16 = _tmp_15.getPickupCountry_();
                                if (_tmp_16 != null) {
                                    {
                                        if (_tmp_16.getIsoCode() == null) {
                                            statement.bindNull(38);
                                        } else {
                                            statement.bindString(38, _tmp_16.getIsoCode());
                                        }
                                        if (_tmp_16.getCountryName() == null) {
                                            statement.bindNull(39);
                                        } else {
                                            statement.bindString(39, _tmp_16.getCountryName());
                                        }
                                    }
                                } else {
                                    statement.bindNull(38);
                                    statement.bindNull(39);
                                }
                            }
                        } else {
                            statement.bindNull(33);
                            statement.bindNull(34);
                            statement.bindNull(35);
                            statement.bindNull(36);
                            statement.bindNull(37);
                            statement.bindNull(38);
                            statement.bindNull(39);
                        }
                        final LatLngInfo _tmp_17 = _tmp_14.getLatLngInfo();
                        if (_tmp_17 != null) {
                            statement.bindDouble(40, _tmp_17.getLatitude());
                            statement.bindDouble(41, _tmp_17.getLongitude());
                        } else {
                            statement.bindNull(40);
                            statement.bindNull(41);
                        }
                    }
                } else {
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                }
                // The four prices are rewritten at 42 to 53 with the same currency, decimals and
                // minor-units triples.
                final Price _tmp_18 = value.getPrice();
                if (_tmp_18 != null) {
                    {
                        if (_tmp_18.getCurrency() == null) {
                            statement.bindNull(42);
                        } else {
                            statement.bindString(42, _tmp_18.getCurrency());
                        }
                        statement.bindLong(43, (long) _tmp_18.getDecimals());
                        statement.bindLong(44, (long) _tmp_18.getMinorUnits());
                    }
                } else {
                    statement.bindNull(42);
                    statement.bindNull(43);
                    statement.bindNull(44);
                }
                final Price _tmp_19 = value.getPriceExcludingTaxes();
                if (_tmp_19 != null) {
                    {
                        if (_tmp_19.getCurrency() == null) {
                            statement.bindNull(45);
                        } else {
                            statement.bindString(45, _tmp_19.getCurrency());
                        }
                        statement.bindLong(46, (long) _tmp_19.getDecimals());
                        statement.bindLong(47, (long) _tmp_19.getMinorUnits());
                    }
                } else {
                    statement.bindNull(45);
                    statement.bindNull(46);
                    statement.bindNull(47);
                }
                final Price _tmp_20 = value.getPriceIncludingTaxes();
                if (_tmp_20 != null) {
                    {
                        if (_tmp_20.getCurrency() == null) {
                            statement.bindNull(48);
                        } else {
                            statement.bindString(48, _tmp_20.getCurrency());
                        }
                        statement.bindLong(49, (long) _tmp_20.getDecimals());
                        statement.bindLong(50, (long) _tmp_20.getMinorUnits());
                    }
                } else {
                    statement.bindNull(48);
                    statement.bindNull(49);
                    statement.bindNull(50);
                }
                final Price _tmp_21 = value.getTotalAppliedTaxes();
                if (_tmp_21 != null) {
                    {
                        if (_tmp_21.getCurrency() == null) {
                            statement.bindNull(51);
                        } else {
                            statement.bindString(51, _tmp_21.getCurrency());
                        }
                        statement.bindLong(52, (long) _tmp_21.getDecimals());
                        statement.bindLong(53, (long) _tmp_21.getMinorUnits());
                    }
                } else {
                    statement.bindNull(51);
                    statement.bindNull(52);
                    statement.bindNull(53);
                }
                final PickupInterval _tmp_22 = value.getRedeemInterval();
                if (_tmp_22 != null) {
                    {
                        if (_tmp_22.getIntervalStart() == null) {
                            statement.bindNull(54);
                        } else {
                            statement.bindString(54, _tmp_22.getIntervalStart());
                        }
                        if (_tmp_22.getIntervalEnd() == null) {
                            statement.bindNull(55);
                        } else {
                            statement.bindString(55, _tmp_22.getIntervalEnd());
                        }
                    }
                } else {
                    statement.bindNull(54);
                    statement.bindNull(55);
                }
                final Picture _tmp_23 = value.getStoreLogo();
                if (_tmp_23 != null) {
                    {
                        if (_tmp_23.getCurrentUrl() == null) {
                            statement.bindNull(56);
                        } else {
                            statement.bindString(56, _tmp_23.getCurrentUrl());
                        }
                        if (_tmp_23.getPictureId() == null) {
                            statement.bindNull(57);
                        } else {
                            statement.bindString(57, _tmp_23.getPictureId());
                        }
                    }
                } else {
                    statement.bindNull(56);
                    statement.bindNull(57);
                }
                // Placeholder 58 is the WHERE key. If getOrderId is null or names no stored row,
                // the UPDATE matches nothing and changes no row; unlike insertOrder, it never
                // creates one.
                if (value.getOrderId() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, value.getOrderId());
                }
            }
        };
        // Initialize update state statement
        this.updateStateStatement = new SharedSQLiteStatement(database) {
            // Shared statement for a state-only change, used by updateOrderState. It is compiled
            // once and handed out through acquire and release.
            @Override
            public String createQuery() {
                // Placeholder 1 takes the converted state text and placeholder 2 takes the
                // receiptId. The row count it reports is what updateOrderState returns.
                return "UPDATE orders SET state = ? WHERE receiptId = ?";
            }
        };

        // Shared statement that sets only needsSync for one receiptId. Placeholder 1 is the flag
        // and placeholder 2 is the id, so a caller would bind them in that order.
        this.updateSyncStatement = new SharedSQLiteStatement(database) {

            // needsSync is stored as an integer, so a caller binds 1 for true or 0 for false to
            // keep it consistent with the insert and update encoding.
            @Override
            public String createQuery() {
                return "UPDATE orders SET needsSync = ? WHERE receiptId = ?";
            }
        };
        // Shared statement that deletes by id string, used by deleteOrderById, which needs no full
        // Order object, unlike deleteOrder.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A single placeholder takes the receiptId. A NULL or unknown id deletes zero
                // rows.
                return "DELETE FROM orders WHERE receiptId = ?";
            }
        };
        // Initialize delete all statement
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            // Shared statement used by deleteAllOrders. It has no placeholders, so nothing is
            // bound before it runs.
            @Override
            public String createQuery() {
                // Without a WHERE clause every row in orders is removed in one statement. Running
                // it on an empty table changes nothing and is not an error.
                return "DELETE FROM orders";
            }
        };
    }

    // Insert a single order into the database
    @Override
    public Object insertOrder(final Order order,
                              final Continuation<? super Unit> continuation) {
        // The true flag tells CoroutinesRoom to run the callable as a transactional write on
        // Room's executor for transactions, and the continuation resumes with Unit when the insert
        // finishes.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction groups the insert so that it commits only after
                // setTransactionSuccessful. If insert throws, the finally block ends the
                // transaction without that mark, SQLite rolls it back, and the exception reaches
                // the suspended caller.
                database.beginTransaction();
                try {
                    // insert acquires the compiled INSERT OR REPLACE statement, runs bind for this
                    // order and executes it, so an existing row with the same key is replaced
                    // rather than rejected.
                    insertAdapter.insert(order);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // Delete a single order
    @Override
    public Object deleteOrder(final Order order,
                              final Continuation<? super Unit> continuation) {
        // Runs the keyed DELETE as a transactional write and resumes the caller with Unit whether
        // or not a row matched.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds the order's receiptId and executes the DELETE. The count of
                    // removed rows it reports is not passed back, so callers cannot tell from the
                    // result whether the order existed.
                    deleteAdapter.handle(order);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // Update a single order
    @Override
    public Object updateOrder(final Order order,
                              final Continuation<? super Unit> continuation) {
        // Runs the full-row UPDATE as a transactional write and resumes with Unit.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds all 58 placeholders and executes. Like deleteOrder, the
                    // affected-row count is discarded, so updating an order that is not stored
                    // finishes normally without inserting it.
                    updateAdapter.handle(order);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // Update state and sync flag of an order inside a database transaction
    @Override
    public Object updateOrderStateAndSync(final String receiptId, final OrderState state, final boolean needsSync, final Continuation<? super Unit> continuation) {
        // withTransaction runs the given block inside one Room transaction: it commits if the
        // block finishes and rolls back if the block throws. The block forwards this DAO, the
        // arguments and the transaction's continuation to OrderUtils.updateStateAndSync. The raw
        // Function1 and Continuation casts adapt the Java lambda to the suspend block that
        // withTransaction expects.
        return RoomDatabaseKt.withTransaction(database, (Function1) transactionContinuation -> OrderUtils.updateStateAndSync(this, receiptId, state, needsSync, (Continuation) transactionContinuation), continuation);
    }

    // Look up an order for the given state and sync flag
    @Override
    public Object findOrderByState(final String receiptId, final OrderState state, final boolean needsSync, final Continuation<? super Order> continuation) {
        // Forwards straight to OrderUtils.findByState with this DAO and the caller's continuation.
        // No transaction is opened at this level, and the result type is a single Order.
        return OrderUtils.findByState(this, receiptId, state, needsSync, continuation);
    }

    // Update order state for a given ID
    @Override
    public Object updateOrderState(final String id,
                                   final OrderState state,
                                   final Continuation<? super Integer> continuation) {
        // Returns the number of rows the state update changed, boxed as an Integer, so callers can
        // tell whether the id matched: 1 for a stored receiptId and 0 for an unknown or null one.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // acquire hands out the shared compiled statement, or a fresh one if it is already
                // in use, and binds values on the worker thread before the transaction starts.
                // Every exit path below must call release to return it.
                final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
                // The enum is turned into text with the same converter the insert uses, so the
                // ACTIVE filter and the readers see a consistent value. A null result binds NULL
                // into the state column.
                final String _tmp = typeConverters.fromOrderState(state);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                // A null id binds NULL, and `receiptId = NULL` matches no row, so the call returns
                // 0 instead of failing.
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }
                // The transaction begins after binding and covers only the execution, so the
                // change commits only after setTransactionSuccessful marks it.
                database.beginTransaction();
                final Integer _result;
                try {
                    // executeUpdateDelete reports how many rows the UPDATE touched. For example,
                    // with one stored order whose receiptId equals id, this is 1, and the state
                    // column now holds the new converted text.
                    _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } catch (Throwable _error) {
                    database.endTransaction();
                    updateStateStatement.release(_stmt);
                    throw _error;
                }
                // Ending after the success mark commits the update. This runs before release, so
                // the statement is still held until the commit has finished.
                database.endTransaction();
                // Release the shared statement if it is the cached one
                updateStateStatement.release(_stmt);
                return _result;
            }
        }, continuation);
    }

    // Delete all orders from the database
    @Override
    public Object deleteAllOrders(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquires the placeholder-free delete statement. Nothing is bound because the
                // DELETE has no parameters.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                final Unit _result;
                try {
                    // The removed-row count is ignored, so the caller gets Unit whether the table
                    // held many rows or none.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    _result = Unit.INSTANCE;
                } catch (Throwable _error) {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                    throw _error;
                }
                database.endTransaction();
                // Release the shared statement if it is the cached one
                deleteAllStatement.release(_stmt);
                return _result;
            }
        }, continuation);
    }

    // Delete a single order by its receipt id
    @Override
    public Object deleteOrderById(String id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquires the shared delete-by-id statement. Its single placeholder is filled
                // before the transaction opens.
                final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                // A null id is bound as NULL, which deletes nothing, because no row compares equal
                // to NULL.
                if (id == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, id);
                }
                database.beginTransaction();
                final Unit _result;
                try {
                    // The count of deleted rows is discarded, and the method reports Unit both for
                    // a removed order and for an id that matched nothing.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    _result = Unit.INSTANCE;
                } catch (Throwable _error) {
                    // On error the delete is rolled back by ending without the success mark, the
                    // statement is released, and the exception goes to the caller.
                    database.endTransaction();
                    deleteByIdStatement.release(_stmt);
                    throw _error;
                }
                database.endTransaction();
                // Release the shared statement if it is the cached one
                deleteByIdStatement.release(_stmt);
                return _result;
            }
        }, continuation);
    }

    // Retrieve all orders from the database
    @Override
    public Object getAllOrders(final Continuation<? super List<Order>> continuation) {
        // Rows are sorted by the stored timeOfPurchase text, largest first, using SQLite's text
        // comparison, so the order follows the strings' sort order. SQLite treats NULL as smaller
        // than any text, so under DESC orders with no purchase time come last.
        final String _sql = "SELECT * FROM orders ORDER BY timeOfPurchase DESC";
        // acquire takes a pooled query object sized for 0 bind arguments. It is created before the
        // callable runs and is released in the finally block after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false flag runs this as a plain read rather than a transactional write, so no
        // transaction is opened for the SELECT.
        return CoroutinesRoom.execute(database, false, new Callable<List<Order>>() {
            @Override
            public List<Order> call() throws Exception {
                // The query runs with no CancellationSignal and without copying the cursor. The
                // cursor stays open until the finally block closes it.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the row loop.
                    // getColumnIndexOrThrow throws IllegalArgumentException when a name is
                    // missing, so renaming a column without updating these strings fails here at
                    // read time rather than silently skipping data.
                    final int _cursorIndexOfCancelUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelUntil");
                    final int _cursorIndexOfConfirmationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationEmail");
                    final int _cursorIndexOfFoodHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "foodHandlingInstruction");
                    final int _cursorIndexOfBuffetHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "buffetHandlingInstruction");
                    final int _cursorIndexOfCanUserSupplyPackaging = CursorUtil.getColumnIndexOrThrow(_cursor, "canUserSupplyPackaging");
                    final int _cursorIndexOfPackagingOption = CursorUtil.getColumnIndexOrThrow(_cursor, "packagingOption");
                    final int _cursorIndexOfIsRated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRated");
                    final int _cursorIndexOfItemCollectionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCollectionInfo");
                    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                    final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
                    final int _cursorIndexOfSalesTaxes = CursorUtil.getColumnIndexOrThrow(_cursor, "salesTaxes");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfOverallRating = CursorUtil.getColumnIndexOrThrow(_cursor, "overallRating");
                    // The receiptId column is what later becomes the Order's id argument, matching
                    // the getOrderId value that the adapters bind into it.
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptId");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfStoreBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "storeBranch");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfTimeOfPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfPurchase");
                    final int _cursorIndexOfWouldBuyAgain = CursorUtil.getColumnIndexOrThrow(_cursor, "wouldBuyAgain");
                    final int _cursorIndexOfIsBuffet = CursorUtil.getColumnIndexOrThrow(_cursor, "isBuffet");
                    final int _cursorIndexOfCanShowBestBeforeExplainer = CursorUtil.getColumnIndexOrThrow(_cursor, "canShowBestBeforeExplainer");
                    final int _cursorIndexOfNeedsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needsSync");
                    final int _cursorIndexOfHasCollectionTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionTimeChanged");
                    final int _cursorIndexOfHasCollectionStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionStateChanged");
                    final int _cursorIndexOfItemCoverImageCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_currentUrl");
                    final int _cursorIndexOfItemCoverImagePictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_pictureId");
                    final int _cursorIndexOfItemLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_currentUrl");
                    final int _cursorIndexOfItemLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_pictureId");
                    final int _cursorIndexOfPickupIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalStart");
                    final int _cursorIndexOfPickupIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalEnd");
                    final int _cursorIndexOfPickupLocationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "information");
                    final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
                    final int _cursorIndexOfStateOrProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "stateOrProvince");
                    final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isoCode");
                    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    final int _cursorIndexOfPriceDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
                    final int _cursorIndexOfPriceMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "minorUnits");
                    final int _cursorIndexOfPriceExcludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_currency");
                    final int _cursorIndexOfPriceExcludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_decimals");
                    final int _cursorIndexOfPriceExcludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_minorUnits");
                    final int _cursorIndexOfPriceIncludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_currency");
                    final int _cursorIndexOfPriceIncludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_decimals");
                    final int _cursorIndexOfPriceIncludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_minorUnits");
                    final int _cursorIndexOfTotalAppliedTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_currency");
                    final int _cursorIndexOfTotalAppliedTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_decimals");
                    final int _cursorIndexOfTotalAppliedTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_minorUnits");
                    final int _cursorIndexOfRedeemIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalStart");
                    final int _cursorIndexOfRedeemIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalEnd");
                    final int _cursorIndexOfStoreLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_currentUrl");
                    final int _cursorIndexOfStoreLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_pictureId");
                    // The list is pre-sized to the cursor's row count, so it never grows while
                    // filling. An empty result gives an empty list, not null.
                    final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
                    // moveToNext starts before the first row and returns false after the last, so
                    // each row is visited once and a table with no rows skips the loop body.
                    while (_cursor.moveToNext()) {
                        final Order _item;
                        final String _tmp = _cursor.getString(_cursorIndexOfCancelUntil);
                        final String _tmp_1 = _cursor.getString(_cursorIndexOfConfirmationEmail);
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfFoodHandlingInstruction);
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfBuffetHandlingInstruction);
                        final boolean _tmp_4;
                        // Primitive boolean columns come back through getInt and a not-zero test.
                        // A stored 1 gives true and 0 gives false, and NULL is not checked
                        // separately here.
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfCanUserSupplyPackaging);
                        _tmp_4 = _tmp_5 != 0;
                        final PackagingOptions _tmp_6;
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfPackagingOption);
                        // The stored packaging text goes back through toPackagingOption. Whatever
                        // that converter returns for unknown or NULL text is passed into the Order
                        // unchanged.
                        _tmp_6 = typeConverters.toPackagingOption(_tmp_7);
                        final boolean _tmp_8;
                        final int _tmp_9 = _cursor.getInt(_cursorIndexOfIsRated);
                        _tmp_8 = _tmp_9 != 0;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfItemCollectionInfo);
                        final String _tmp_11;
                        _tmp_11 = _cursor.getString(_cursorIndexOfItemId);
                        final String _tmp_12;
                        _tmp_12 = _cursor.getString(_cursorIndexOfItemName);
                        final ArrayList<ItemsSalesTax> _tmp_13;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfSalesTaxes);
                        // The serialized sales-tax text is parsed back into an ArrayList by
                        // toSalesTaxes, the counterpart of fromSalesTaxes used when writing.
                        _tmp_13 = typeConverters.toSalesTaxes(_tmp_14);
                        final Integer _tmp_15;
                        // isNull is checked first because getInt has no way to express NULL.
                        // Without this check a missing quantity could not be told apart from a
                        // stored number.
                        if (_cursor.isNull(_cursorIndexOfQuantity)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getInt(_cursorIndexOfQuantity);
                        }
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOverallRating)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfOverallRating);
                        }
                        final String _tmp_17;
                        _tmp_17 = _cursor.getString(_cursorIndexOfOrderId);
                        final OrderState _tmp_18;
                        final String _tmp_19;
                        _tmp_19 = _cursor.getString(_cursorIndexOfState);
                        // toOrderState turns the stored text back into the enum, the reverse of
                        // the fromOrderState call made on write.
                        _tmp_18 = typeConverters.toOrderState(_tmp_19);
                        final String _tmp_20;
                        _tmp_20 = _cursor.getString(_cursorIndexOfStoreBranch);
                        final String _tmp_21;
                        _tmp_21 = _cursor.getString(_cursorIndexOfStoreId);
                        final String _tmp_22;
                        _tmp_22 = _cursor.getString(_cursorIndexOfStoreName);
                        final String _tmp_23;
                        _tmp_23 = _cursor.getString(_cursorIndexOfTimeOfPurchase);
                        final Boolean _tmp_24;
                        final Integer _tmp_25;
                        // The three-state Boolean is rebuilt in two steps: NULL gives a null
                        // Integer and then a null Boolean, while 0 gives false and any other
                        // integer gives true. A never-answered flag therefore stays null instead
                        // of collapsing to false.
                        if (_cursor.isNull(_cursorIndexOfWouldBuyAgain)) {
                            _tmp_25 = null;
                        } else {
                            _tmp_25 = _cursor.getInt(_cursorIndexOfWouldBuyAgain);
                        }
                        if (_tmp_25 == null) {
                            _tmp_24 = null;
                        } else {
                            _tmp_24 = _tmp_25 != 0;
                        }
                        final boolean _tmp_26;
                        final int _tmp_27 = _cursor.getInt(_cursorIndexOfIsBuffet);
                        _tmp_26 = _tmp_27 != 0;
                        final boolean _tmp_28;
                        final int _tmp_29 = _cursor.getInt(_cursorIndexOfCanShowBestBeforeExplainer);
                        _tmp_28 = _tmp_29 != 0;
                        final Boolean _tmp_30;
                        final Integer _tmp_31;
                        // needsSync is decoded the same three-state way, so a stored NULL reaches
                        // the Order as null while 1 and 0 map to true and false.
                        if (_cursor.isNull(_cursorIndexOfNeedsSync)) {
                            _tmp_31 = null;
                        } else {
                            _tmp_31 = _cursor.getInt(_cursorIndexOfNeedsSync);
                        }
                        if (_tmp_31 == null) {
                            _tmp_30 = null;
                        } else {
                            _tmp_30 = _tmp_31 != 0;
                        }
                        final boolean _tmp_32;
                        final int _tmp_33 = _cursor.getInt(_cursorIndexOfHasCollectionTimeChanged);
                        _tmp_32 = _tmp_33 != 0;
                        final boolean _tmp_34;
                        final int _tmp_35 = _cursor.getInt(_cursorIndexOfHasCollectionStateChanged);
                        _tmp_34 = _tmp_35 != 0;
                        final Picture _tmp_36;
                        // A Picture is created whenever either of its columns is non-NULL. For
                        // example, a row with a URL but a NULL picture id gives a Picture holding
                        // the URL and a null id, while two NULLs give no Picture at all.
                        if (_cursor.isNull(_cursorIndexOfItemCoverImageCurrentUrl) && _cursor.isNull(_cursorIndexOfItemCoverImagePictureId)) {
                            _tmp_36 = null;
                        } else {
                            final String _tmp_37;
                            _tmp_37 = _cursor.getString(_cursorIndexOfItemCoverImageCurrentUrl);
                            final String _tmp_38;
                            _tmp_38 = _cursor.getString(_cursorIndexOfItemCoverImagePictureId);
                            _tmp_36 = new Picture(_tmp_37, _tmp_38);
                        }
                        final Picture _tmp_39;
                        if (_cursor.isNull(_cursorIndexOfItemLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfItemLogoPictureId)) {
                            _tmp_39 = null;
                        } else {
                            final String _tmp_40;
                            _tmp_40 = _cursor.getString(_cursorIndexOfItemLogoCurrentUrl);
                            final String _tmp_41;
                            _tmp_41 = _cursor.getString(_cursorIndexOfItemLogoPictureId);
                            _tmp_39 = new Picture(_tmp_40, _tmp_41);
                        }
                        final PickupInterval _tmp_42;
                        // The pickup interval is rebuilt from columns 30 and 31 when at least one
                        // of them is set. A stored start with a NULL end yields an interval whose
                        // end is null.
                        if (_cursor.isNull(_cursorIndexOfPickupIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfPickupIntervalIntervalEnd)) {
                            _tmp_42 = null;
                        } else {
                            final String _tmp_43;
                            _tmp_43 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalStart);
                            final String _tmp_44;
                            _tmp_44 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalEnd);
                            _tmp_42 = new PickupInterval(_tmp_43, _tmp_44);
                        }
                        final StoreLocation _tmp_45;
                        // The location is null only when all ten of its columns, from information
                        // to longitude, are NULL. Any single non-NULL value, such as just a
                        // latitude, makes the reader build a StoreLocation, with absent nested
                        // parts as null.
                        if (_cursor.isNull(_cursorIndexOfPickupLocationInformation) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_45 = null;
                        } else {
                            final String _tmp_46;
                            _tmp_46 = _cursor.getString(_cursorIndexOfPickupLocationInformation);
                            final Address _tmp_47;
                            // The address depends on seven columns, 33 to 39, including the two
                            // country columns, because the writer stores the country through the
                            // address. A row with only a country name still yields an Address.
                            if (_cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                _tmp_47 = null;
                            } else {
                                final String _tmp_48;
                                _tmp_48 = _cursor.getString(_cursorIndexOfStreetAddress);
                                final String _tmp_49;
                                _tmp_49 = _cursor.getString(_cursorIndexOfCity);
                                final String _tmp_50;
                                _tmp_50 = _cursor.getString(_cursorIndexOfCounty);
                                final String _tmp_51;
                                _tmp_51 = _cursor.getString(_cursorIndexOfPostalCode);
                                final String _tmp_52;
                                _tmp_52 = _cursor.getString(_cursorIndexOfStateOrProvince);
                                final PickupCountry _tmp_53;
                                // The country is rebuilt when either the ISO code or the country
                                // name is present. Both NULL gives a null country inside an
                                // otherwise non-null address.
                                if (_cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                    _tmp_53 = null;
                                } else {
                                    final String _tmp_54;
                                    _tmp_54 = _cursor.getString(_cursorIndexOfIsoCode);
                                    final String _tmp_55;
                                    _tmp_55 = _cursor.getString(_cursorIndexOfCountryName);
                                    _tmp_53 = new PickupCountry(_tmp_54, _tmp_55);
                                }
                                // Address takes its arguments in its own order, with the country
                                // third, between city and county, rather than in column order.
                                // Swapping positions here would compile while putting text into
                                // the wrong fields.
                                _tmp_47 = new Address(_tmp_48, _tmp_49, _tmp_53, _tmp_50, _tmp_51, _tmp_52);
                            }
                            final LatLngInfo _tmp_56;
                            // Coordinates are rebuilt when either column is non-NULL. getDouble is
                            // then read for both, so a row with only one coordinate still produces
                            // a LatLngInfo and never a null field inside it.
                            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmp_56 = null;
                            } else {
                                final double _tmp_57;
                                _tmp_57 = _cursor.getDouble(_cursorIndexOfLatitude);
                                final double _tmp_58;
                                _tmp_58 = _cursor.getDouble(_cursorIndexOfLongitude);
                                _tmp_56 = new LatLngInfo(_tmp_57, _tmp_58);
                            }
                            // StoreLocation's constructor takes the address first, then the
                            // information text, then the coordinates, which differs from the
                            // column order where information comes first.
                            _tmp_45 = new StoreLocation(_tmp_47, _tmp_46, _tmp_56);
                        }
                        final Price _tmp_59;
                        // A Price exists when any of its three columns is non-NULL. For example,
                        // currency "EUR" with decimals 2 and minorUnits 450 gives Price("EUR", 2,
                        // 450), and three NULLs give null.
                        if (_cursor.isNull(_cursorIndexOfPriceCurrency) && _cursor.isNull(_cursorIndexOfPriceDecimals) && _cursor.isNull(_cursorIndexOfPriceMinorUnits)) {
                            _tmp_59 = null;
                        } else {
                            final String _tmp_60;
                            _tmp_60 = _cursor.getString(_cursorIndexOfPriceCurrency);
                            final int _tmp_61;
                            _tmp_61 = _cursor.getInt(_cursorIndexOfPriceDecimals);
                            final int _tmp_62;
                            _tmp_62 = _cursor.getInt(_cursorIndexOfPriceMinorUnits);
                            _tmp_59 = new Price(_tmp_60, _tmp_61, _tmp_62);
                        }
                        final Price _tmp_63;
                        // The price excluding taxes is read from the excl_tax_ columns with the
                        // same any-column-present rule.
                        if (_cursor.isNull(_cursorIndexOfPriceExcludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesMinorUnits)) {
                            _tmp_63 = null;
                        } else {
                            final String _tmp_64;
                            _tmp_64 = _cursor.getString(_cursorIndexOfPriceExcludingTaxesCurrency);
                            final int _tmp_65;
                            _tmp_65 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesDecimals);
                            final int _tmp_66;
                            _tmp_66 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesMinorUnits);
                            _tmp_63 = new Price(_tmp_64, _tmp_65, _tmp_66);
                        }
                        final Price _tmp_67;
                        // The price including taxes is read from the incl_tax_ columns with the
                        // same rule.
                        if (_cursor.isNull(_cursorIndexOfPriceIncludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesMinorUnits)) {
                            _tmp_67 = null;
                        } else {
                            final String _tmp_68;
                            _tmp_68 = _cursor.getString(_cursorIndexOfPriceIncludingTaxesCurrency);
                            final int _tmp_69;
                            _tmp_69 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesDecimals);
                            final int _tmp_70;
                            _tmp_70 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesMinorUnits);
                            _tmp_67 = new Price(_tmp_68, _tmp_69, _tmp_70);
                        }
                        final Price _tmp_71;
                        // The total applied taxes are read from the total_tax_ columns, the last
                        // of the four price triples.
                        if (_cursor.isNull(_cursorIndexOfTotalAppliedTaxesCurrency) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesDecimals) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesMinorUnits)) {
                            _tmp_71 = null;
                        } else {
                            final String _tmp_72;
                            _tmp_72 = _cursor.getString(_cursorIndexOfTotalAppliedTaxesCurrency);
                            final int _tmp_73;
                            _tmp_73 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesDecimals);
                            final int _tmp_74;
                            _tmp_74 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesMinorUnits);
                            _tmp_71 = new Price(_tmp_72, _tmp_73, _tmp_74);
                        }
                        final PickupInterval _tmp_75;
                        // The redeem interval is rebuilt from its own redeem_ columns. It is
                        // independent of the pickup interval even though both use PickupInterval.
                        if (_cursor.isNull(_cursorIndexOfRedeemIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfRedeemIntervalIntervalEnd)) {
                            _tmp_75 = null;
                        } else {
                            final String _tmp_76;
                            _tmp_76 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalStart);
                            final String _tmp_77;
                            _tmp_77 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalEnd);
                            _tmp_75 = new PickupInterval(_tmp_76, _tmp_77);
                        }
                        final Picture _tmp_78;
                        // The store logo comes from the store_logo_ columns, the last two in the
                        // table, with the same either-column-present rule as the other pictures.
                        if (_cursor.isNull(_cursorIndexOfStoreLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfStoreLogoPictureId)) {
                            _tmp_78 = null;
                        } else {
                            final String _tmp_79;
                            _tmp_79 = _cursor.getString(_cursorIndexOfStoreLogoCurrentUrl);
                            final String _tmp_80;
                            _tmp_80 = _cursor.getString(_cursorIndexOfStoreLogoPictureId);
                            _tmp_78 = new Picture(_tmp_79, _tmp_80);
                        }
                        // Order's constructor takes its arguments in an order unrelated to the
                        // column order. For example, the cover picture comes between
                        // itemCollectionInfo and itemId, and the four prices come before the
                        // sales-tax list. Any new field must be placed by constructor position,
                        // not by column index, in all three readers.
                        _item = new Order(_tmp, _tmp_1, _tmp_2, _tmp_3,
                                _tmp_4, _tmp_6, _tmp_8, _tmp_10, _tmp_36, _tmp_11,
                                _tmp_39, _tmp_12, _tmp_42, _tmp_45, _tmp_59, _tmp_63,
                                _tmp_67, _tmp_13, _tmp_71, _tmp_15, _tmp_16,
                                _tmp_17, _tmp_75, _tmp_18, _tmp_20, _tmp_21, _tmp_78,
                                _tmp_22, _tmp_23, _tmp_24, _tmp_26, _tmp_28, _tmp_30,
                                _tmp_32, _tmp_34);
                        // Rows are appended in cursor order, so the list keeps the timeOfPurchase
                        // DESC ordering of the query.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query object is released, and both run even
                    // if decoding a row throws. After release the pooled RoomSQLiteQuery may be
                    // reused by another query, so nothing should touch it later.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Retrieve an order by ID
    @Override
    public Object getOrderById(String id, Continuation<? super Order> continuation) {
        // One placeholder matches a single receiptId. The whole row is selected so that the same
        // full decoding as the list queries can run.
        final String _sql = "SELECT * FROM orders WHERE receiptId = ?";
        // The pooled query is sized for exactly one argument. Binding happens here on the calling
        // thread, before the callable is scheduled, so the query already carries the id when it
        // runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, which matches no row, so the method then resumes with null
        // instead of throwing.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Runs as a non-transactional read. The continuation receives an Order, or null when
        // nothing matches.
        return CoroutinesRoom.execute(database, false, new Callable<Order>() {
            @Override
            public Order call() throws Exception {
                // As in getAllOrders, the query runs with no cancellation signal, and the cursor
                // is closed in the finally block below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The same 57 name lookups as the other readers. All three readers must be
                    // kept identical for the same stored row to decode the same way through every
                    // query.
                    final int _cursorIndexOfCancelUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelUntil");
                    final int _cursorIndexOfConfirmationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationEmail");
                    final int _cursorIndexOfFoodHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "foodHandlingInstruction");
                    final int _cursorIndexOfBuffetHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "buffetHandlingInstruction");
                    final int _cursorIndexOfCanUserSupplyPackaging = CursorUtil.getColumnIndexOrThrow(_cursor, "canUserSupplyPackaging");
                    final int _cursorIndexOfPackagingOption = CursorUtil.getColumnIndexOrThrow(_cursor, "packagingOption");
                    final int _cursorIndexOfIsRated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRated");
                    final int _cursorIndexOfItemCollectionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCollectionInfo");
                    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                    final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
                    final int _cursorIndexOfSalesTaxes = CursorUtil.getColumnIndexOrThrow(_cursor, "salesTaxes");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfOverallRating = CursorUtil.getColumnIndexOrThrow(_cursor, "overallRating");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptId");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfStoreBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "storeBranch");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfTimeOfPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfPurchase");
                    final int _cursorIndexOfWouldBuyAgain = CursorUtil.getColumnIndexOrThrow(_cursor, "wouldBuyAgain");
                    final int _cursorIndexOfIsBuffet = CursorUtil.getColumnIndexOrThrow(_cursor, "isBuffet");
                    final int _cursorIndexOfCanShowBestBeforeExplainer = CursorUtil.getColumnIndexOrThrow(_cursor, "canShowBestBeforeExplainer");
                    final int _cursorIndexOfNeedsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needsSync");
                    final int _cursorIndexOfHasCollectionTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionTimeChanged");
                    final int _cursorIndexOfHasCollectionStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionStateChanged");
                    final int _cursorIndexOfItemCoverImageCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_currentUrl");
                    final int _cursorIndexOfItemCoverImagePictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_pictureId");
                    final int _cursorIndexOfItemLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_currentUrl");
                    final int _cursorIndexOfItemLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_pictureId");
                    final int _cursorIndexOfPickupIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalStart");
                    final int _cursorIndexOfPickupIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalEnd");
                    final int _cursorIndexOfPickupLocationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "information");
                    final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
                    final int _cursorIndexOfStateOrProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "stateOrProvince");
                    final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isoCode");
                    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    final int _cursorIndexOfPriceDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
                    final int _cursorIndexOfPriceMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "minorUnits");
                    final int _cursorIndexOfPriceExcludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_currency");
                    final int _cursorIndexOfPriceExcludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_decimals");
                    final int _cursorIndexOfPriceExcludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_minorUnits");
                    final int _cursorIndexOfPriceIncludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_currency");
                    final int _cursorIndexOfPriceIncludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_decimals");
                    final int _cursorIndexOfPriceIncludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_minorUnits");
                    final int _cursorIndexOfTotalAppliedTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_currency");
                    final int _cursorIndexOfTotalAppliedTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_decimals");
                    final int _cursorIndexOfTotalAppliedTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_minorUnits");
                    final int _cursorIndexOfRedeemIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalStart");
                    final int _cursorIndexOfRedeemIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalEnd");
                    final int _cursorIndexOfStoreLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_currentUrl");
                    final int _cursorIndexOfStoreLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_pictureId");
                    // _result is assigned on both branches below, either a decoded Order or null,
                    // so the single return handles both a found and a missing id.
                    final Order _result;
                    // moveToFirst returns false for an empty result. When it succeeds, only the
                    // first matching row is decoded, so if several rows shared a receiptId the
                    // rest would be ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfCancelUntil);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfConfirmationEmail);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfFoodHandlingInstruction);
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfBuffetHandlingInstruction);
                        final boolean _tmp_4;
                        // Decoding from here follows the list readers exactly: not-zero for
                        // primitive booleans, isNull checks for nullable integers, and converters
                        // for packaging, taxes and state.
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfCanUserSupplyPackaging);
                        _tmp_4 = _tmp_5 != 0;
                        final PackagingOptions _tmp_6;
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfPackagingOption);
                        _tmp_6 = typeConverters.toPackagingOption(_tmp_7);
                        final boolean _tmp_8;
                        final int _tmp_9 = _cursor.getInt(_cursorIndexOfIsRated);
                        _tmp_8 = _tmp_9 != 0;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfItemCollectionInfo);
                        final String _tmp_11;
                        _tmp_11 = _cursor.getString(_cursorIndexOfItemId);
                        final String _tmp_12;
                        _tmp_12 = _cursor.getString(_cursorIndexOfItemName);
                        final ArrayList<ItemsSalesTax> _tmp_13;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfSalesTaxes);
                        _tmp_13 = typeConverters.toSalesTaxes(_tmp_14);
                        final Integer _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfQuantity)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getInt(_cursorIndexOfQuantity);
                        }
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOverallRating)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfOverallRating);
                        }
                        final String _tmp_17;
                        _tmp_17 = _cursor.getString(_cursorIndexOfOrderId);
                        final OrderState _tmp_18;
                        final String _tmp_19;
                        _tmp_19 = _cursor.getString(_cursorIndexOfState);
                        _tmp_18 = typeConverters.toOrderState(_tmp_19);
                        final String _tmp_20;
                        _tmp_20 = _cursor.getString(_cursorIndexOfStoreBranch);
                        final String _tmp_21;
                        _tmp_21 = _cursor.getString(_cursorIndexOfStoreId);
                        final String _tmp_22;
                        _tmp_22 = _cursor.getString(_cursorIndexOfStoreName);
                        final String _tmp_23;
                        _tmp_23 = _cursor.getString(_cursorIndexOfTimeOfPurchase);
                        final Boolean _tmp_24;
                        final Integer _tmp_25;
                        // Stored NULL, 0 and 1 become null, false and true, so a row written with
                        // a null wouldBuyAgain reads back as null.
                        if (_cursor.isNull(_cursorIndexOfWouldBuyAgain)) {
                            _tmp_25 = null;
                        } else {
                            _tmp_25 = _cursor.getInt(_cursorIndexOfWouldBuyAgain);
                        }
                        if (_tmp_25 == null) {
                            _tmp_24 = null;
                        } else {
                            _tmp_24 = _tmp_25 != 0;
                        }
                        final boolean _tmp_26;
                        final int _tmp_27 = _cursor.getInt(_cursorIndexOfIsBuffet);
                        _tmp_26 = _tmp_27 != 0;
                        final boolean _tmp_28;
                        final int _tmp_29 = _cursor.getInt(_cursorIndexOfCanShowBestBeforeExplainer);
                        _tmp_28 = _tmp_29 != 0;
                        final Boolean _tmp_30;
                        final Integer _tmp_31;
                        if (_cursor.isNull(_cursorIndexOfNeedsSync)) {
                            _tmp_31 = null;
                        } else {
                            _tmp_31 = _cursor.getInt(_cursorIndexOfNeedsSync);
                        }
                        if (_tmp_31 == null) {
                            _tmp_30 = null;
                        } else {
                            _tmp_30 = _tmp_31 != 0;
                        }
                        final boolean _tmp_32;
                        final int _tmp_33 = _cursor.getInt(_cursorIndexOfHasCollectionTimeChanged);
                        _tmp_32 = _tmp_33 != 0;
                        final boolean _tmp_34;
                        final int _tmp_35 = _cursor.getInt(_cursorIndexOfHasCollectionStateChanged);
                        _tmp_34 = _tmp_35 != 0;
                        final Picture _tmp_36;
                        if (_cursor.isNull(_cursorIndexOfItemCoverImageCurrentUrl) && _cursor.isNull(_cursorIndexOfItemCoverImagePictureId)) {
                            _tmp_36 = null;
                        } else {
                            final String _tmp_37;
                            _tmp_37 = _cursor.getString(_cursorIndexOfItemCoverImageCurrentUrl);
                            final String _tmp_38;
                            _tmp_38 = _cursor.getString(_cursorIndexOfItemCoverImagePictureId);
                            _tmp_36 = new Picture(_tmp_37, _tmp_38);
                        }
                        final Picture _tmp_39;
                        if (_cursor.isNull(_cursorIndexOfItemLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfItemLogoPictureId)) {
                            _tmp_39 = null;
                        } else {
                            final String _tmp_40;
                            _tmp_40 = _cursor.getString(_cursorIndexOfItemLogoCurrentUrl);
                            final String _tmp_41;
                            _tmp_41 = _cursor.getString(_cursorIndexOfItemLogoPictureId);
                            _tmp_39 = new Picture(_tmp_40, _tmp_41);
                        }
                        final PickupInterval _tmp_42;
                        if (_cursor.isNull(_cursorIndexOfPickupIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfPickupIntervalIntervalEnd)) {
                            _tmp_42 = null;
                        } else {
                            final String _tmp_43;
                            _tmp_43 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalStart);
                            final String _tmp_44;
                            _tmp_44 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalEnd);
                            _tmp_42 = new PickupInterval(_tmp_43, _tmp_44);
                        }
                        final StoreLocation _tmp_45;
                        // The ten-column all-NULL test decides whether this order has a pickup
                        // location, matching the writer, which nulls all ten when the location is
                        // absent.
                        if (_cursor.isNull(_cursorIndexOfPickupLocationInformation) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_45 = null;
                        } else {
                            final String _tmp_46;
                            _tmp_46 = _cursor.getString(_cursorIndexOfPickupLocationInformation);
                            final Address _tmp_47;
                            if (_cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                _tmp_47 = null;
                            } else {
                                final String _tmp_48;
                                _tmp_48 = _cursor.getString(_cursorIndexOfStreetAddress);
                                final String _tmp_49;
                                _tmp_49 = _cursor.getString(_cursorIndexOfCity);
                                final String _tmp_50;
                                _tmp_50 = _cursor.getString(_cursorIndexOfCounty);
                                final String _tmp_51;
                                _tmp_51 = _cursor.getString(_cursorIndexOfPostalCode);
                                final String _tmp_52;
                                _tmp_52 = _cursor.getString(_cursorIndexOfStateOrProvince);
                                final PickupCountry _tmp_53;
                                if (_cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                    _tmp_53 = null;
                                } else {
                                    final String _tmp_54;
                                    _tmp_54 = _cursor.getString(_cursorIndexOfIsoCode);
                                    final String _tmp_55;
                                    _tmp_55 = _cursor.getString(_cursorIndexOfCountryName);
                                    _tmp_53 = new PickupCountry(_tmp_54, _tmp_55);
                                }
                                _tmp_47 = new Address(_tmp_48, _tmp_49, _tmp_53, _tmp_50, _tmp_51, _tmp_52);
                            }
                            final LatLngInfo _tmp_56;
                            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmp_56 = null;
                            } else {
                                final double _tmp_57;
                                // For example, a stored latitude of 52.5 and longitude of 13.4
                                // give a LatLngInfo with those two doubles, handed to
                                // StoreLocation as its third argument.
                                _tmp_57 = _cursor.getDouble(_cursorIndexOfLatitude);
                                final double _tmp_58;
                                _tmp_58 = _cursor.getDouble(_cursorIndexOfLongitude);
                                _tmp_56 = new LatLngInfo(_tmp_57, _tmp_58);
                            }
                            _tmp_45 = new StoreLocation(_tmp_47, _tmp_46, _tmp_56);
                        }
                        final Price _tmp_59;
                        // Each price is reconstructed only when at least one of its three columns
                        // holds a value, the same rule as in getAllOrders.
                        if (_cursor.isNull(_cursorIndexOfPriceCurrency) && _cursor.isNull(_cursorIndexOfPriceDecimals) && _cursor.isNull(_cursorIndexOfPriceMinorUnits)) {
                            _tmp_59 = null;
                        } else {
                            final String _tmp_60;
                            _tmp_60 = _cursor.getString(_cursorIndexOfPriceCurrency);
                            final int _tmp_61;
                            _tmp_61 = _cursor.getInt(_cursorIndexOfPriceDecimals);
                            final int _tmp_62;
                            _tmp_62 = _cursor.getInt(_cursorIndexOfPriceMinorUnits);
                            _tmp_59 = new Price(_tmp_60, _tmp_61, _tmp_62);
                        }
                        final Price _tmp_63;
                        if (_cursor.isNull(_cursorIndexOfPriceExcludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesMinorUnits)) {
                            _tmp_63 = null;
                        } else {
                            final String _tmp_64;
                            _tmp_64 = _cursor.getString(_cursorIndexOfPriceExcludingTaxesCurrency);
                            final int _tmp_65;
                            _tmp_65 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesDecimals);
                            final int _tmp_66;
                            _tmp_66 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesMinorUnits);
                            _tmp_63 = new Price(_tmp_64, _tmp_65, _tmp_66);
                        }
                        final Price _tmp_67;
                        if (_cursor.isNull(_cursorIndexOfPriceIncludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesMinorUnits)) {
                            _tmp_67 = null;
                        } else {
                            final String _tmp_68;
                            _tmp_68 = _cursor.getString(_cursorIndexOfPriceIncludingTaxesCurrency);
                            final int _tmp_69;
                            _tmp_69 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesDecimals);
                            final int _tmp_70;
                            _tmp_70 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesMinorUnits);
                            _tmp_67 = new Price(_tmp_68, _tmp_69, _tmp_70);
                        }
                        final Price _tmp_71;
                        if (_cursor.isNull(_cursorIndexOfTotalAppliedTaxesCurrency) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesDecimals) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesMinorUnits)) {
                            _tmp_71 = null;
                        } else {
                            final String _tmp_72;
                            _tmp_72 = _cursor.getString(_cursorIndexOfTotalAppliedTaxesCurrency);
                            final int _tmp_73;
                            _tmp_73 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesDecimals);
                            final int _tmp_74;
                            _tmp_74 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesMinorUnits);
                            _tmp_71 = new Price(_tmp_72, _tmp_73, _tmp_74);
                        }
                        final PickupInterval _tmp_75;
                        if (_cursor.isNull(_cursorIndexOfRedeemIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfRedeemIntervalIntervalEnd)) {
                            _tmp_75 = null;
                        } else {
                            final String _tmp_76;
                            _tmp_76 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalStart);
                            final String _tmp_77;
                            _tmp_77 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalEnd);
                            _tmp_75 = new PickupInterval(_tmp_76, _tmp_77);
                        }
                        final Picture _tmp_78;
                        if (_cursor.isNull(_cursorIndexOfStoreLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfStoreLogoPictureId)) {
                            _tmp_78 = null;
                        } else {
                            final String _tmp_79;
                            _tmp_79 = _cursor.getString(_cursorIndexOfStoreLogoCurrentUrl);
                            final String _tmp_80;
                            _tmp_80 = _cursor.getString(_cursorIndexOfStoreLogoPictureId);
                            _tmp_78 = new Picture(_tmp_79, _tmp_80);
                        }
                        // Same positional argument order as the list readers, so a field added to
                        // Order needs the same position change here as well.
                        _result = new Order(_tmp, _tmp_1, _tmp_2, _tmp_3,
                                _tmp_4, _tmp_6, _tmp_8, _tmp_10, _tmp_36, _tmp_11,
                                _tmp_39, _tmp_12, _tmp_42, _tmp_45, _tmp_59, _tmp_63,
                                _tmp_67, _tmp_13, _tmp_71, _tmp_15, _tmp_16,
                                _tmp_17, _tmp_75, _tmp_18, _tmp_20, _tmp_21, _tmp_78,
                                _tmp_22, _tmp_23, _tmp_24, _tmp_26, _tmp_28, _tmp_30,
                                _tmp_32, _tmp_34);
                    } else {
                        // No row matched, so the caller receives null rather than an exception.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Cleanup runs on both the found and not-found paths, closing the cursor and
                    // returning the pooled query.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Retrieve all active orders from the database
    @Override
    public Object getActiveOrders(final Continuation<? super List<Order>> continuation) {
        // Filters on the literal text ACTIVE in the state column and sorts like getAllOrders. In
        // SQLite `==` is the same as `=`, and the double space has no effect. Rows only appear
        // here if fromOrderState wrote exactly that text.
        final String _sql = "SELECT * FROM orders WHERE state == 'ACTIVE'  ORDER BY timeOfPurchase DESC";
        // No arguments are bound because the state value is written directly into the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // A plain read, like the other queries, run without a transaction.
        return CoroutinesRoom.execute(database, false, new Callable<List<Order>>() {
            @Override
            public List<Order> call() throws Exception {
                // The cursor only holds rows whose state matched, so decoding below is identical
                // to getAllOrders but works on the filtered set.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The same column-name lookups as the other readers. A missing column throws
                    // here before any row is read.
                    final int _cursorIndexOfCancelUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelUntil");
                    final int _cursorIndexOfConfirmationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationEmail");
                    final int _cursorIndexOfFoodHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "foodHandlingInstruction");
                    final int _cursorIndexOfBuffetHandlingInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "buffetHandlingInstruction");
                    final int _cursorIndexOfCanUserSupplyPackaging = CursorUtil.getColumnIndexOrThrow(_cursor, "canUserSupplyPackaging");
                    final int _cursorIndexOfPackagingOption = CursorUtil.getColumnIndexOrThrow(_cursor, "packagingOption");
                    final int _cursorIndexOfIsRated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRated");
                    final int _cursorIndexOfItemCollectionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCollectionInfo");
                    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                    final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
                    final int _cursorIndexOfSalesTaxes = CursorUtil.getColumnIndexOrThrow(_cursor, "salesTaxes");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfOverallRating = CursorUtil.getColumnIndexOrThrow(_cursor, "overallRating");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptId");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfStoreBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "storeBranch");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfTimeOfPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfPurchase");
                    final int _cursorIndexOfWouldBuyAgain = CursorUtil.getColumnIndexOrThrow(_cursor, "wouldBuyAgain");
                    final int _cursorIndexOfIsBuffet = CursorUtil.getColumnIndexOrThrow(_cursor, "isBuffet");
                    final int _cursorIndexOfCanShowBestBeforeExplainer = CursorUtil.getColumnIndexOrThrow(_cursor, "canShowBestBeforeExplainer");
                    final int _cursorIndexOfNeedsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needsSync");
                    final int _cursorIndexOfHasCollectionTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionTimeChanged");
                    final int _cursorIndexOfHasCollectionStateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCollectionStateChanged");
                    final int _cursorIndexOfItemCoverImageCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_currentUrl");
                    final int _cursorIndexOfItemCoverImagePictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_pictureId");
                    final int _cursorIndexOfItemLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_currentUrl");
                    final int _cursorIndexOfItemLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_pictureId");
                    final int _cursorIndexOfPickupIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalStart");
                    final int _cursorIndexOfPickupIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_intervalEnd");
                    final int _cursorIndexOfPickupLocationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "information");
                    final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
                    final int _cursorIndexOfStateOrProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "stateOrProvince");
                    final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isoCode");
                    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                    final int _cursorIndexOfPriceDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
                    final int _cursorIndexOfPriceMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "minorUnits");
                    final int _cursorIndexOfPriceExcludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_currency");
                    final int _cursorIndexOfPriceExcludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_decimals");
                    final int _cursorIndexOfPriceExcludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "excl_tax_minorUnits");
                    final int _cursorIndexOfPriceIncludingTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_currency");
                    final int _cursorIndexOfPriceIncludingTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_decimals");
                    final int _cursorIndexOfPriceIncludingTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "incl_tax_minorUnits");
                    final int _cursorIndexOfTotalAppliedTaxesCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_currency");
                    final int _cursorIndexOfTotalAppliedTaxesDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_decimals");
                    final int _cursorIndexOfTotalAppliedTaxesMinorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "total_tax_minorUnits");
                    final int _cursorIndexOfRedeemIntervalIntervalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalStart");
                    final int _cursorIndexOfRedeemIntervalIntervalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "redeem_intervalEnd");
                    final int _cursorIndexOfStoreLogoCurrentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_currentUrl");
                    final int _cursorIndexOfStoreLogoPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_logo_pictureId");
                    // Pre-sized to the number of matching rows. If no order is active, this stays
                    // empty and an empty list is returned.
                    final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Order _item;
                        final String _tmp = _cursor.getString(_cursorIndexOfCancelUntil);
                        final String _tmp_1 = _cursor.getString(_cursorIndexOfConfirmationEmail);
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfFoodHandlingInstruction);
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfBuffetHandlingInstruction);
                        final boolean _tmp_4;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfCanUserSupplyPackaging);
                        _tmp_4 = _tmp_5 != 0;
                        final PackagingOptions _tmp_6;
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfPackagingOption);
                        _tmp_6 = typeConverters.toPackagingOption(_tmp_7);
                        final boolean _tmp_8;
                        final int _tmp_9 = _cursor.getInt(_cursorIndexOfIsRated);
                        _tmp_8 = _tmp_9 != 0;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfItemCollectionInfo);
                        final String _tmp_11;
                        _tmp_11 = _cursor.getString(_cursorIndexOfItemId);
                        final String _tmp_12;
                        _tmp_12 = _cursor.getString(_cursorIndexOfItemName);
                        final ArrayList<ItemsSalesTax> _tmp_13;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfSalesTaxes);
                        _tmp_13 = typeConverters.toSalesTaxes(_tmp_14);
                        final Integer _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfQuantity)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getInt(_cursorIndexOfQuantity);
                        }
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOverallRating)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfOverallRating);
                        }
                        final String _tmp_17;
                        _tmp_17 = _cursor.getString(_cursorIndexOfOrderId);
                        final OrderState _tmp_18;
                        final String _tmp_19;
                        _tmp_19 = _cursor.getString(_cursorIndexOfState);
                        // The stored ACTIVE text is decoded back through toOrderState, so each
                        // returned Order carries whatever enum that converter maps the text to.
                        _tmp_18 = typeConverters.toOrderState(_tmp_19);
                        final String _tmp_20;
                        _tmp_20 = _cursor.getString(_cursorIndexOfStoreBranch);
                        final String _tmp_21;
                        _tmp_21 = _cursor.getString(_cursorIndexOfStoreId);
                        final String _tmp_22;
                        _tmp_22 = _cursor.getString(_cursorIndexOfStoreName);
                        final String _tmp_23;
                        _tmp_23 = _cursor.getString(_cursorIndexOfTimeOfPurchase);
                        final Boolean _tmp_24;
                        final Integer _tmp_25;
                        if (_cursor.isNull(_cursorIndexOfWouldBuyAgain)) {
                            _tmp_25 = null;
                        } else {
                            _tmp_25 = _cursor.getInt(_cursorIndexOfWouldBuyAgain);
                        }
                        if (_tmp_25 == null) {
                            _tmp_24 = null;
                        } else {
                            _tmp_24 = _tmp_25 != 0;
                        }
                        final boolean _tmp_26;
                        final int _tmp_27 = _cursor.getInt(_cursorIndexOfIsBuffet);
                        _tmp_26 = _tmp_27 != 0;
                        final boolean _tmp_28;
                        final int _tmp_29 = _cursor.getInt(_cursorIndexOfCanShowBestBeforeExplainer);
                        _tmp_28 = _tmp_29 != 0;
                        final Boolean _tmp_30;
                        final Integer _tmp_31;
                        if (_cursor.isNull(_cursorIndexOfNeedsSync)) {
                            _tmp_31 = null;
                        } else {
                            _tmp_31 = _cursor.getInt(_cursorIndexOfNeedsSync);
                        }
                        if (_tmp_31 == null) {
                            _tmp_30 = null;
                        } else {
                            _tmp_30 = _tmp_31 != 0;
                        }
                        final boolean _tmp_32;
                        final int _tmp_33 = _cursor.getInt(_cursorIndexOfHasCollectionTimeChanged);
                        _tmp_32 = _tmp_33 != 0;
                        final boolean _tmp_34;
                        final int _tmp_35 = _cursor.getInt(_cursorIndexOfHasCollectionStateChanged);
                        _tmp_34 = _tmp_35 != 0;
                        final Picture _tmp_36;
                        if (_cursor.isNull(_cursorIndexOfItemCoverImageCurrentUrl) && _cursor.isNull(_cursorIndexOfItemCoverImagePictureId)) {
                            _tmp_36 = null;
                        } else {
                            final String _tmp_37;
                            _tmp_37 = _cursor.getString(_cursorIndexOfItemCoverImageCurrentUrl);
                            final String _tmp_38;
                            _tmp_38 = _cursor.getString(_cursorIndexOfItemCoverImagePictureId);
                            _tmp_36 = new Picture(_tmp_37, _tmp_38);
                        }
                        final Picture _tmp_39;
                        if (_cursor.isNull(_cursorIndexOfItemLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfItemLogoPictureId)) {
                            _tmp_39 = null;
                        } else {
                            final String _tmp_40;
                            _tmp_40 = _cursor.getString(_cursorIndexOfItemLogoCurrentUrl);
                            final String _tmp_41;
                            _tmp_41 = _cursor.getString(_cursorIndexOfItemLogoPictureId);
                            _tmp_39 = new Picture(_tmp_40, _tmp_41);
                        }
                        final PickupInterval _tmp_42;
                        if (_cursor.isNull(_cursorIndexOfPickupIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfPickupIntervalIntervalEnd)) {
                            _tmp_42 = null;
                        } else {
                            final String _tmp_43;
                            _tmp_43 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalStart);
                            final String _tmp_44;
                            _tmp_44 = _cursor.getString(_cursorIndexOfPickupIntervalIntervalEnd);
                            _tmp_42 = new PickupInterval(_tmp_43, _tmp_44);
                        }
                        final StoreLocation _tmp_45;
                        // Same ten-column test as the other readers: an active order with no
                        // stored location fields gets a null pickup location.
                        if (_cursor.isNull(_cursorIndexOfPickupLocationInformation) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_45 = null;
                        } else {
                            final String _tmp_46;
                            _tmp_46 = _cursor.getString(_cursorIndexOfPickupLocationInformation);
                            final Address _tmp_47;
                            if (_cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCounty) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfStateOrProvince) && _cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                _tmp_47 = null;
                            } else {
                                final String _tmp_48;
                                _tmp_48 = _cursor.getString(_cursorIndexOfStreetAddress);
                                final String _tmp_49;
                                _tmp_49 = _cursor.getString(_cursorIndexOfCity);
                                final String _tmp_50;
                                _tmp_50 = _cursor.getString(_cursorIndexOfCounty);
                                final String _tmp_51;
                                _tmp_51 = _cursor.getString(_cursorIndexOfPostalCode);
                                final String _tmp_52;
                                _tmp_52 = _cursor.getString(_cursorIndexOfStateOrProvince);
                                final PickupCountry _tmp_53;
                                if (_cursor.isNull(_cursorIndexOfIsoCode) && _cursor.isNull(_cursorIndexOfCountryName)) {
                                    _tmp_53 = null;
                                } else {
                                    final String _tmp_54;
                                    _tmp_54 = _cursor.getString(_cursorIndexOfIsoCode);
                                    final String _tmp_55;
                                    _tmp_55 = _cursor.getString(_cursorIndexOfCountryName);
                                    _tmp_53 = new PickupCountry(_tmp_54, _tmp_55);
                                }
                                _tmp_47 = new Address(_tmp_48, _tmp_49, _tmp_53, _tmp_50, _tmp_51, _tmp_52);
                            }
                            final LatLngInfo _tmp_56;
                            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmp_56 = null;
                            } else {
                                final double _tmp_57;
                                _tmp_57 = _cursor.getDouble(_cursorIndexOfLatitude);
                                final double _tmp_58;
                                _tmp_58 = _cursor.getDouble(_cursorIndexOfLongitude);
                                _tmp_56 = new LatLngInfo(_tmp_57, _tmp_58);
                            }
                            _tmp_45 = new StoreLocation(_tmp_47, _tmp_46, _tmp_56);
                        }
                        final Price _tmp_59;
                        // Each of the four prices follows the any-column-present rule, so a
                        // partially stored price still produces a Price object.
                        if (_cursor.isNull(_cursorIndexOfPriceCurrency) && _cursor.isNull(_cursorIndexOfPriceDecimals) && _cursor.isNull(_cursorIndexOfPriceMinorUnits)) {
                            _tmp_59 = null;
                        } else {
                            final String _tmp_60;
                            _tmp_60 = _cursor.getString(_cursorIndexOfPriceCurrency);
                            final int _tmp_61;
                            _tmp_61 = _cursor.getInt(_cursorIndexOfPriceDecimals);
                            final int _tmp_62;
                            _tmp_62 = _cursor.getInt(_cursorIndexOfPriceMinorUnits);
                            _tmp_59 = new Price(_tmp_60, _tmp_61, _tmp_62);
                        }
                        final Price _tmp_63;
                        if (_cursor.isNull(_cursorIndexOfPriceExcludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceExcludingTaxesMinorUnits)) {
                            _tmp_63 = null;
                        } else {
                            final String _tmp_64;
                            _tmp_64 = _cursor.getString(_cursorIndexOfPriceExcludingTaxesCurrency);
                            final int _tmp_65;
                            _tmp_65 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesDecimals);
                            final int _tmp_66;
                            _tmp_66 = _cursor.getInt(_cursorIndexOfPriceExcludingTaxesMinorUnits);
                            _tmp_63 = new Price(_tmp_64, _tmp_65, _tmp_66);
                        }
                        final Price _tmp_67;
                        if (_cursor.isNull(_cursorIndexOfPriceIncludingTaxesCurrency) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesDecimals) && _cursor.isNull(_cursorIndexOfPriceIncludingTaxesMinorUnits)) {
                            _tmp_67 = null;
                        } else {
                            final String _tmp_68;
                            _tmp_68 = _cursor.getString(_cursorIndexOfPriceIncludingTaxesCurrency);
                            final int _tmp_69;
                            _tmp_69 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesDecimals);
                            final int _tmp_70;
                            _tmp_70 = _cursor.getInt(_cursorIndexOfPriceIncludingTaxesMinorUnits);
                            _tmp_67 = new Price(_tmp_68, _tmp_69, _tmp_70);
                        }
                        final Price _tmp_71;
                        if (_cursor.isNull(_cursorIndexOfTotalAppliedTaxesCurrency) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesDecimals) && _cursor.isNull(_cursorIndexOfTotalAppliedTaxesMinorUnits)) {
                            _tmp_71 = null;
                        } else {
                            final String _tmp_72;
                            _tmp_72 = _cursor.getString(_cursorIndexOfTotalAppliedTaxesCurrency);
                            final int _tmp_73;
                            _tmp_73 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesDecimals);
                            final int _tmp_74;
                            _tmp_74 = _cursor.getInt(_cursorIndexOfTotalAppliedTaxesMinorUnits);
                            _tmp_71 = new Price(_tmp_72, _tmp_73, _tmp_74);
                        }
                        final PickupInterval _tmp_75;
                        if (_cursor.isNull(_cursorIndexOfRedeemIntervalIntervalStart) && _cursor.isNull(_cursorIndexOfRedeemIntervalIntervalEnd)) {
                            _tmp_75 = null;
                        } else {
                            final String _tmp_76;
                            _tmp_76 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalStart);
                            final String _tmp_77;
                            _tmp_77 = _cursor.getString(_cursorIndexOfRedeemIntervalIntervalEnd);
                            _tmp_75 = new PickupInterval(_tmp_76, _tmp_77);
                        }
                        final Picture _tmp_78;
                        if (_cursor.isNull(_cursorIndexOfStoreLogoCurrentUrl) && _cursor.isNull(_cursorIndexOfStoreLogoPictureId)) {
                            _tmp_78 = null;
                        } else {
                            final String _tmp_79;
                            _tmp_79 = _cursor.getString(_cursorIndexOfStoreLogoCurrentUrl);
                            final String _tmp_80;
                            _tmp_80 = _cursor.getString(_cursorIndexOfStoreLogoPictureId);
                            _tmp_78 = new Picture(_tmp_79, _tmp_80);
                        }
                        // Built with the same positional argument order as the other two readers,
                        // which keeps all three queries producing identical Order objects for the
                        // same row.
                        _item = new Order(_tmp, _tmp_1, _tmp_2, _tmp_3,
                                _tmp_4, _tmp_6, _tmp_8, _tmp_10, _tmp_36, _tmp_11,
                                _tmp_39, _tmp_12, _tmp_42, _tmp_45, _tmp_59, _tmp_63,
                                _tmp_67, _tmp_13, _tmp_71, _tmp_15, _tmp_16,
                                _tmp_17, _tmp_75, _tmp_18, _tmp_20, _tmp_21, _tmp_78,
                                _tmp_22, _tmp_23, _tmp_24, _tmp_26, _tmp_28, _tmp_30,
                                _tmp_32, _tmp_34);
                        _result.add(_item);
                    }
                    // Returns active orders in timeOfPurchase DESC order, the same sort used by
                    // getAllOrders.
                    return _result;
                } finally {
                    // The finally block closes the cursor and then releases the pooled query, on
                    // both normal and exceptional exits.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
