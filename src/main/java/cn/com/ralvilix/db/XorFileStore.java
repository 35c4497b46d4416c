/*
 * Wraps ByteFileStore so every byte is XORed with one fixed key on write and again on read; since
 * XOR undoes itself, callers read back the bytes they wrote.
 */
package cn.com.ralvilix.db;

import android.content.Context;

final class XorFileStore extends ByteFileStore {
   private final byte key;
   
   XorFileStore(Context context, byte key_)
   {
      super(context);
      key = key_;
   }

   @Override
   public final byte[] readFile(String filename) {
      byte[] data = super.readFile(filename);
      if (data != null) {
         for (int i = 0; i < data.length; ++i) {
            // Decoding happens in place on the array the parent returned.
            data[i] ^= key;
         }
      }
      return data;
   }

   // 写入前加密，写入后还原调用方的数组
   @Override
   public final void writeFile(String filename, byte[] data) {
      // A null array skips both loops and reaches the parent, which deletes the file.
      if (data != null) {
         for (int i = 0; i < data.length; ++i) {
            data[i] ^= key;
         }
      }
      super.writeFile(filename, data);
      // For example, with key 0x5A a byte 0x41 is written as 0x1B and then turned back to 0x41.
      if (data != null) {
         for (int i = 0; i < data.length; ++i) {
            data[i] ^= key;
         }
      }
   }
}
