/*
 * Defines a Binder interface for querying device identifiers and whether they are supported or
 * limited, written out in the form an AIDL stub takes. Stub is the service side: onTransact checks
 * the interface token, reads any package-name argument, calls the matching abstract method and
 * writes the result. Proxy is the caller side: each method packs the token and arguments into a
 * Parcel, sends it over the remote IBinder and unpacks the reply. asInterface chooses between an
 * in-process object and a Proxy for any IBinder. Both sides must agree on the descriptor string,
 * the transaction codes and the order of fields.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
   String getAaid(String packageName) throws RemoteException;

   String getOaid() throws RemoteException;

   String getUdid(String packageName) throws RemoteException;

   String getVaid() throws RemoteException;

   boolean isLimited(String packageName) throws RemoteException;

   boolean isSupported() throws RemoteException;

   /**
    * Abstract: a subclass supplies the six query methods, and this class turns incoming
    * transactions into calls on them.
    */
   public abstract static class Stub extends Binder implements DeviceIdService {
      public static final String DESCRIPTOR = "org.repackage.com.zui.deviceidservice.IDeviceidInterface";
      /**
       * Each code must stay equal to the literal number used in onTransact and in the matching
       * Proxy method, because those use the numbers directly.
       */
      public static final int TRANSACTION_getAaid = 4;
      public static final int TRANSACTION_getOaid = 1;
      public static final int TRANSACTION_getUdid = 5;
      public static final int TRANSACTION_getVaid = 2;
      public static final int TRANSACTION_isLimited = 6;
      public static final int TRANSACTION_isSupported = 3;

      /**
       * Registers this object under the descriptor, so queryLocalInterface returns it; this is how
       * asInterface finds an in-process service.
       */
      public Stub() {
         this.attachInterface(this, "org.repackage.com.zui.deviceidservice.IDeviceidInterface");
      }

      public static DeviceIdService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // Returns the object itself when the binder belongs to this process and implements the
            // interface. Otherwise it wraps the binder in a Proxy, so calls go through transact. A
            // null binder yields null.
            IInterface localInterface = binder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            return (DeviceIdService)(localInterface != null && localInterface instanceof DeviceIdService ? (DeviceIdService)localInterface : new DeviceIdService.Stub.Proxy(binder));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Every code other than 1598968902 goes to the switch below. That one code is answered
         // with the descriptor string alone, without a token check.
         if (code != 1598968902) {
            switch(code) {
            case 1:
               // enforceInterface rejects the call before any method runs if the caller's token
               // differs from the descriptor.
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               String oaid = this.getOaid();
               // The no-exception marker must come before the value, because the Proxy calls
               // readException before it reads the result.
               reply.writeNoException();
               reply.writeString(oaid);
               return true;
            case 2:
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               String vaid = this.getVaid();
               reply.writeNoException();
               reply.writeString(vaid);
               return true;
            case 3:
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               boolean supported = this.isSupported();
               reply.writeNoException();
               // Booleans travel as an int, 1 for true and 0 for false.
               reply.writeInt(supported ? 1 : 0);
               return true;
            case 4:
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               // The package name is the only argument. It is read from the same position the
               // Proxy wrote it, right after the token.
               String aaid = this.getAaid(data.readString());
               reply.writeNoException();
               reply.writeString(aaid);
               return true;
            case 5:
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               String udid = this.getUdid(data.readString());
               reply.writeNoException();
               reply.writeString(udid);
               return true;
            case 6:
               data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               boolean limited = this.isLimited(data.readString());
               reply.writeNoException();
               reply.writeInt(limited ? 1 : 0);
               return true;
            default:
               // Unknown codes fall back to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            return true;
         }
      }

      /**
       * Caller-side implementation: it holds the remote binder and turns each method into a
       * synchronous transaction.
       */
      public static class Proxy implements DeviceIdService {
         public IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public String getAaid(String packageName) throws RemoteException {
            // Both parcels come from the pool and go back to it in finally, even if transact or
            // readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               data.writeString(packageName);
               // Flag 0 makes this a two-way call that blocks until the service replies. Code 4
               // must match the aaid case in onTransact.
               this.mRemote.transact(4, data, reply, 0);
               // Rethrows an exception that the service wrote into the reply, instead of reading a
               // value.
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String getInterfaceDescriptor() {
            return "org.repackage.com.zui.deviceidservice.IDeviceidInterface";
         }

         @Override
         public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public String getUdid(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               data.writeString(packageName);
               this.mRemote.transact(5, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public String getVaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isLimited(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               data.writeString(packageName);
               this.mRemote.transact(6, data, reply, 0);
               reply.readException();
               // Any nonzero int counts as true, matching the 1/0 encoding in onTransact.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
