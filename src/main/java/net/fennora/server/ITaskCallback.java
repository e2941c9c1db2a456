/*
 * Defines a one-method Binder callback that carries a tag, an integer code and a message between
 * processes. Stub is the receiving side: its constructor registers it under the descriptor string,
 * and onTransact unpacks transaction 1 and calls the implementer's clientTackCallBack. asInterface
 * returns the local Stub directly when the binder lives in the same process, and otherwise wraps
 * it in a Proxy. The Proxy writes the three arguments in the same order Stub reads them and makes
 * a blocking call. It then rethrows any exception the receiver reported.
 */
package net.fennora.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ITaskCallback
  extends IInterface
{
  public abstract void clientTackCallBack(String tag, int code, String message)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements ITaskCallback
  {
    /**
     * Transaction code shared by Proxy.transact and the switch in onTransact; both sides must use
     * the same value.
     */
    static final int TRANSACTION_clientTackCallBack = 1;
    
    public Stub()
    {
      attachInterface(this, "net.fennora.server.ITaskCallback");
    }
    
    public static ITaskCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // A non-null local interface means the binder is in this process, so calls go straight to
      // the object with no Parcel marshalling.
      IInterface localInterface = binder.queryLocalInterface("net.fennora.server.ITaskCallback");
      if ((localInterface != null) && (localInterface instanceof ITaskCallback)) {
        return (ITaskCallback)localInterface;
      }
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Codes 1 to 16777215 must start with the descriptor token that Proxy writes first; a
      // mismatched token makes enforceInterface throw before any argument is read.
      if ((code >= 1) && (code <= 16777215)) {
        data.enforceInterface("net.fennora.server.ITaskCallback");
      }
      // Code 1598968902 is answered by writing the descriptor into reply, without reading any
      // arguments.
      if (code == 1598968902)
      {
        reply.writeString("net.fennora.server.ITaskCallback");
        return true;
      }
      switch (code)
      {
      case 1:
        break;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
      // Read order must match the Proxy's write order: string, int, string.
      String tag = data.readString();
      int resultCode = data.readInt();
      String message = data.readString();
      clientTackCallBack(tag, resultCode, message);
      reply.writeNoException();
      return true;
    }
    
    @Override
    public abstract void clientTackCallBack(String tag, int code, String message)
      throws RemoteException;
    
    private static class Proxy
      implements ITaskCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }
      
      @Override
      public void clientTackCallBack(String tag, int code, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("net.fennora.server.ITaskCallback");
          data.writeString(tag);
          data.writeInt(code);
          data.writeString(message);
          mRemote.transact(1, data, reply, 0);
          // Rethrows an exception the receiver wrote into the reply; the Stub's writeNoException
          // lets this return normally.
          reply.readException();
          return;
        }
        finally
        {
          // Both pooled Parcels go back in finally, even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInterfaceDescriptor()
      {
        return "net.fennora.server.ITaskCallback";
      }
    }
  }
}
