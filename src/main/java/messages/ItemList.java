/*
 * Immutable message holding one repeated field of Item values. The stream constructor reads it tag
 * by tag. Writing emits each item as field 1, followed by any unrecognised fields kept from
 * parsing. The serialized size is computed once and memoized. Builder collects items with
 * copy-on-write: it adopts another message's list as is, and copies it only before its own first
 * addition.
 */
package messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList
  extends hh.i_2
  implements hh.q_2
{
  /**
   * Each parse runs the stream constructor, so every call yields a new ItemList.
   */
  public static hh.r_2 PARSER = new hh.b_2()
  {
    @Override
    public ItemList c(hh.e_2 input, hh.g_2 registry)
      throws hh.k_2
    {
      return new ItemList(input, registry);
    }
  };
  /**
   * Built without field setup; the static block then gives it the empty list. Builder.mergeFrom
   * recognises it by identity and treats a merge of it as a no-op.
   */
  private static final ItemList DEFAULT_INSTANCE = new ItemList(true);
  /**
   * -1 means not yet checked. isInitialized has no fields to check, so it stores 1 on first use.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until getSerializedSize fills it in. This is sound only because the message never changes
   * after construction.
   */
  private int memoizedSerializedSize = -1;
  private List items;
  private final hh.d unknownFields;
  
  static
  {
    DEFAULT_INSTANCE.initFields();
  }
  
  private ItemList(hh.i_2.b_2 builder)
  {
    super(builder);
    this.unknownFields = builder.c();
  }
  
  private ItemList(boolean noInit)
  {
    this.unknownFields = hh.d.g0;
  }
  
  /**
   * Reads until tag 0 or until l returns false for an unrecognised tag. The item list is created
   * only when the first item arrives, so a message with no items keeps the shared empty list.
   */
  private ItemList(hh.e_2 input, hh.g_2 registry)
    throws hh.k_2
  {
    initFields();
    hh.d.b_2 unknownFieldsOutput = hh.d.o();
    hh.f_2 unknownFieldsCodedOutput = hh.f_2.I(unknownFieldsOutput, 1);
    boolean done = false;
    boolean itemsMutable = false;
    try
    {
      while (!done)
      {
        int tag = input.J();
        if (tag == 0) {
          done = true;
        } else if (tag == 10) {
          // field 1: one item per occurrence
          if (!itemsMutable)
          {
            this.items = new ArrayList();
            itemsMutable = true;
          }
          this.items.add(input.t(Item.PARSER, registry));
        } else if (!l(input, unknownFieldsCodedOutput, registry, tag)) {
          done = true;
        }
      }
    }
    catch (hh.k_2 e)
    {
      // Attaches this partly read message to the exception. Builder.e1 reads it back through e.d()
      // and merges it.
      throw e.l(this);
    }
    catch (IOException e)
    {
      throw new hh.k_2(e.getMessage()).l(this);
    }
    finally
    {
      // Runs on success and on failure alike, so even a partial message holds an unmodifiable list
      // and a non-null unknown-field set.
      if (itemsMutable) {
        this.items = Collections.unmodifiableList(this.items);
      }
      try
      {
        // A flush error is ignored, so the inner finally still assigns unknownFields.
        unknownFieldsCodedOutput.H();
      }
      catch (IOException e) {}
      finally
      {
        this.unknownFields = unknownFieldsOutput.t();
      }
      i();
    }
  }
  
  public static ItemList getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  
  private void initFields()
  {
    this.items = Collections.emptyList();
  }
  
  public static Builder newBuilder()
  {
    return Builder.create();
  }
  
  public static Builder newBuilderFrom(ItemList prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  @Override
  public void a(hh.f_2 output)
  {
    getSerializedSize();
    for (int i = 0; i < this.items.size(); i++) {
      output.c0(1, (hh.p_2)this.items.get(i));
    }
    output.h0(this.unknownFields);
  }
  
  public int getItemsCount()
  {
    return this.items.size();
  }
  
  public List getItemsList()
  {
    return this.items;
  }
  
  @Override
  public int getSerializedSize()
  {
    // Each item adds r(1, item) bytes, and the retained unknown fields add their own size. For
    // example, two items costing 5 and 7 bytes with no unknown fields give 12.
    int k = this.memoizedSerializedSize;
    if (k != -1) {
      return k;
    }
    k = 0;
    for (int i = 0; i < this.items.size(); i++) {
      k += hh.f_2.r(1, (hh.p_2)this.items.get(i));
    }
    k += this.unknownFields.size();
    this.memoizedSerializedSize = k;
    return k;
  }
  
  @Override
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b == 1) {
      return true;
    }
    if (b == 0) {
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  @Override
  public Builder toBuilder()
  {
    return newBuilderFrom(this);
  }
  
  public static final class Builder
    extends hh.i_2.b_2
    implements hh.q_2
  {
    /**
     * Bit 0 set means itemsBuilder is a private ArrayList this builder may add to. Clear means the
     * list may be shared or unmodifiable, and must be copied before changing it.
     */
    private int bitField0_;
    private List itemsBuilder = Collections.emptyList();
    
    private Builder()
    {
      maybeForceBuilderInitialization();
    }
    
    private static Builder create()
    {
      return new Builder();
    }
    
    /**
     * Copies the current list once, then marks it owned, so later additions never touch a list
     * another message holds.
     */
    private void ensureItemsIsMutable()
    {
      if ((this.bitField0_ & 0x1) != 1)
      {
        this.itemsBuilder = new ArrayList(this.itemsBuilder);
        this.bitField0_ |= 0x1;
      }
    }
    
    private void maybeForceBuilderInitialization() {}
    
    @Override
    public hh.i_2.b_2 d(hh.i_2 message)
    {
      return mergeFrom((ItemList)message);
    }
    
    @Override
    public ItemList build()
    {
      ItemList result = buildPartial();
      if (!result.isInitialized()) {
        throw hh.a_2.a_3.b(result);
      }
      return result;
    }
    
    /**
     * Freezes the list and clears the ownership bit before handing it to the message. The message
     * and the builder then share it, and the builder's next addition copies first.
     */
    public ItemList buildPartial()
    {
      ItemList result = new ItemList(this);
      if ((this.bitField0_ & 0x1) == 1)
      {
        this.itemsBuilder = Collections.unmodifiableList(this.itemsBuilder);
        this.bitField0_ &= 0xFFFFFFFE;
      }
      result.items = this.itemsBuilder;
      return result;
    }
    
    @Override
    public Builder clone()
    {
      // Goes through buildPartial, which freezes the list, so the original and the clone share it
      // until either one adds to it.
      return create().mergeFrom(buildPartial());
    }
    
    /**
     * An empty builder adopts the other message's list without copying. A non-empty one copies and
     * appends. For example, merging A with [x] shares A's list. Then merging B with [y] copies to
     * [x] and adds y, giving [x, y], and A's list stays [x].
     */
    public Builder mergeFrom(ItemList other)
    {
      if (other == ItemList.getDefaultInstance()) {
        return this;
      }
      if (!other.items.isEmpty()) {
        if (this.itemsBuilder.isEmpty())
        {
          this.itemsBuilder = other.items;
          this.bitField0_ &= 0xFFFFFFFE;
        }
        else
        {
          ensureItemsIsMutable();
          this.itemsBuilder.addAll(other.items);
        }
      }
      e(c().d(other.unknownFields));
      return this;
    }
    
    /**
     * Parses a whole message, then merges it. If parsing fails, the partial message carried by the
     * exception is merged before the exception is rethrown.
     */
    @Override
    public Builder e1(hh.e_2 input, hh.g_2 registry)
      throws hh.k_2
    {
      ItemList parsed = null;
      try
      {
        parsed = (ItemList)ItemList.PARSER.c(input, registry);
      }
      catch (hh.k_2 e)
      {
        // keep whatever was read before the failure
        parsed = (ItemList)e.d();
        throw e;
      }
      finally
      {
        if (parsed != null) {
          mergeFrom(parsed);
        }
      }
      return this;
    }
  }
}
