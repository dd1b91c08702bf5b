// rem: abstract class...

public abstract class ObjectS
{
   // juste les declarations

   public abstract long getKey();
   /**
    * This overloads Object.equals(Object) rather than overriding it.
    */
   public abstract boolean equals(ObjectS o);

}
