/*
 * Keeps one process-wide registry that maps each NotificationID to a MyObservable list of
 * registrations. Each registration is a Notification holding an observer object and the name of
 * its callback method. postNotification hands a Notification with only the ID and info to a
 * main-thread Handler, where notifyObservers finds each callback by name through reflection and
 * invokes it. Delivery is therefore always asynchronous and on the main thread, even when posted
 * from it, and a post for an ID that has never had a registration is dropped.
 */
package com.telbelor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class NotificationCenter {

    private static NotificationCenter instance;
    /**
     * A list is created on the first registration for its ID and is never taken out of the map,
     * even once it is empty.
     */
    HashMap observables = new HashMap();
    private static final String TAG = "NotificationCenter";

    private NotificationCenter() {

    }

    /**
     * The class-level lock makes the null check and the creation one step, so concurrent first
     * calls still share one instance.
     */
    public synchronized static NotificationCenter sharedInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public void addObserver(Object poster, String functionName, NotificationID nID, Object info) {
        Notification notification = new Notification(poster, functionName, nID, info);

        MyObservable o = (MyObservable) observables.get(nID);
        if (o == null) {
            o = new MyObservable();
            observables.put(nID, o);
        }

        o.addObserver(notification);
    }

    public void postNotification(NotificationID nID, Object info) {
        // The list is fetched now but copied only when the runnable runs, so observers added or
        // removed before the main thread reaches it still count.
        final MyObservable o = (MyObservable) observables.get(nID);

        if (o != null) {
            final NotificationID notificationID = nID;
            final Object notificationInfo = info;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // This delivered Notification has a null poster and function name, so
                    // receivers can rely only on getId and getInfo.
                    o.notifyObservers(new Notification(notificationID, notificationInfo));
                }
                };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Matching is by reference, so only the very object that was registered is removed, from
     * whichever ID lists hold it.
     */
    public void removeObserver(Notification notification) {
        for (MyObservable o : (Collection<MyObservable>) observables.values()) {
            if (o != null) {
                o.deleteObserver(notification);
            }
        }
    }

    public void removeObserver(Object ownerObj) {

            // Removes every registration of ownerObj, under every ID.
            for (MyObservable o : (Collection<MyObservable>) observables.values()) {
                // Locking each list keeps this removal from overlapping with adds, deletes or the
                // copy taken in notifyObservers.
                synchronized (o) {
                    o.notificationListObservers.removeIf(n -> ((Notification) n).getPoster() == ownerObj);
                }
            }
    }

    public class MyObservable {

        List notificationListObservers;

        public MyObservable() {
            super();
            this.notificationListObservers = new ArrayList();
        }

        public void addObserver(Notification notification) {
            Objects.requireNonNull(notification, "notification == null");
            synchronized (this) {
                if (!notificationListObservers.contains(notification))
                    notificationListObservers.add(notification);
            }
        }

        public int countObservers() {
            return this.notificationListObservers.size();
        }

        public synchronized void deleteObserver(
                Notification notification) {
            notificationListObservers.remove(notification);
        }

        public synchronized void deleteObservers() {
            notificationListObservers.clear();
        }

        public void notifyObservers(Notification notification) {
            int size = 0;
            Notification list[] = null;

            // Copying under the lock and calling outside it lets callbacks add or remove observers
            // without a ConcurrentModificationException, and no lock is held while observer code
            // runs.
            synchronized (this) {

                size = notificationListObservers.size();
                list = new Notification[size];
                notificationListObservers.toArray(list);

            }

            for (int i = 0; i < size; ++i) {

                Notification o = list[i];

                Method method = null;

                // look up the observer's callback by name, taking the notification as its argument
                try {
                    method = o.getPoster().getClass().getMethod(o.getFunctionName(), notification.getClass());
                } catch (SecurityException e) {
                    Log.e(NotificationCenter.TAG, "getMethod:" + (e.getMessage() == null ? "getMethod failed!" : e.getMessage()));
                } catch (NoSuchMethodException e) {
                    Log.e(NotificationCenter.TAG, "getMethod:" + (e.getMessage() == null ? "getMethod failed!" : e.getMessage()));
                }

                // getMethod finds only public methods whose single parameter type is exactly
                // NotificationCenter.Notification; when none matches, the error is logged and that
                // observer is skipped.
                if (method == null) {
                    continue;
                }

                // Each failure is logged and the loop goes on, so an exception inside one
                // callback, wrapped as InvocationTargetException, does not stop delivery to the
                // rest.
                try {
                    method.invoke(o.getPoster(), notification);
                } catch (IllegalArgumentException e) {
                    Log.e(NotificationCenter.TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage()));
                } catch (IllegalAccessException e) {
                    Log.e(NotificationCenter.TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage()));
                } catch (InvocationTargetException e) {
                    Log.e(NotificationCenter.TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage()));
                }

            }

        }

    }

    public interface Notifiable {

        public void onNotification(Notification notification);

    }

    /**
     * Serves both as a registration, with poster and functionName set, and as the delivered event,
     * with id and info set; with no equals override, list lookups compare identity.
     */
    public class Notification {

        private Object poster;
        private NotificationID id;
        private Object info;
        private String functionName;

        public Notification(NotificationID id, Object info) {

            this.poster = null;
            this.info = info;
            this.id = id;
            this.functionName = null;

        }

        public Notification(Object owner) {

            this.poster = owner;
            this.info = null;
            this.id = null;
            this.functionName = null;
        }

        public Notification(Object poster, String functionName, NotificationID id, Object info) {

            this.poster = poster;
            this.info = info;
            this.id = id;
            this.functionName = functionName;

        }

        public String getFunctionName() {
            return functionName;
        }

        public NotificationID getId() {
            return id;
        }

        public Object getInfo() {
            return info;
        }

        public Object getPoster() {
            return poster;
        }
    }

    public enum NotificationID {

        NotificationBillingInitSucceeded,
        NotificationBillingInitFailed, ;

    }

}
