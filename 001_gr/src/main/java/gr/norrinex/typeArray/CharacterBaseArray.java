/*
 * Keeps a growable list of Character references, nulls included, on top of ArrayBase. ArrayBase
 * tracks the used slot count in countPresent, and this class owns the Character[] reached through
 * getArray, setArray and discardValues. Every search, count, replace and removal splits into a
 * null branch compared with == and a non-null branch compared with equals, so a null argument
 * matches null slots instead of throwing. Ranges are inclusive and checked against countPresent.
 * Range-free overloads cover 0 to countPresent-1 and return 0 on an empty list.
 */
package gr.norrinex.typeArray;

/**
 * Please forgive the code duplication with other *BaseArray classes
 */

public class CharacterBaseArray extends ArrayBase
{

	static final long serialVersionUID = 4072101163937971587L;

	protected Character[] baseArray;

    /**
     *************************************************************************
     * Simple constructor with "grow space" and initial array size
     *************************************************************************
     */

    public CharacterBaseArray(int arraySize, int growArraySize)
    {
        // Character.class is the element type that matches the Character[] cast in setArray; the
        // other constructors pass the same class.
        super(arraySize,growArraySize,Character.class);
    }

    public CharacterBaseArray(int arraySize)
    {
        super(arraySize,Character.class);
    }

    public CharacterBaseArray()
    {
        super(Character.class);
    }

    protected Object getArray()
    {
        return baseArray;
    }

    protected void setArray(Object obj){

        baseArray = (Character[]) obj;
    }

    protected void discardValues(int start, int last)
    {
        // Nulling the slots from start up to last-1 drops their references, so the objects they
        // held can be garbage collected.
        for(int i=start;i<last;i++)
            baseArray[i]= null;
    }

    public int add(Character toAdd)
    {
        int index = getAddIndex();

        // A null element may be stored; the search methods treat null slots explicitly.
        baseArray[index]=toAdd;

        return index;
    }

    public void add(int p,Character toAdd)
    {
        makeInsertSpace(p);

        baseArray[p]=toAdd;
    }

    public Character get(int i)
    {
        // Only the upper bound is tested; a negative index throws ArrayIndexOutOfBoundsException
        // at the array access instead.
        if (i<countPresent)
            return baseArray[i];
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public void set(int i,Character value)
    {
        if (i<countPresent)
            baseArray[i]=value;
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }


    public Character[] toArray()
    {
        return (Character[])buildArray();
    }

    public int removeElements(int from,int to,Character value,int maxRemove)
    {
        // Both ends must be in 0..countPresent-1; only this method swaps a reversed pair, so (3,1)
        // scans 1 to 3.
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	int tmp;
        	if (from>to) {
        		tmp=from;
        		from=to;
        		to=tmp;
        	}
            int numberRemoved=0;

            // Calling value.equals would throw for a null value, so null is matched by identity in
            // its own loop.
            if (value==null){
	            for(int i=from;i<=to && maxRemove>0;i++){
	                if (baseArray[i]==null)
	                {
	                    remove(i);
	
	                    numberRemoved++;
	
	                    --maxRemove;
						// Stepping i and to back after remove(i) re-tests the same slot; for
						// [x,null,null,y] with value null over 0..3, slot 1 matches twice and to
						// ends at 1.
						--i;
						--to;
	                }
	            }
            }else{
            	for(int i=from;i<=to && maxRemove>0;i++){
                    // equals on a non-null Character is false for null slots, so nulls in the
                    // range are never removed by this branch.
                    if (value.equals(baseArray[i]))
                    {
                        remove(i);

                        numberRemoved++;

                        --maxRemove;
						--i;
						--to;
                    }
                }
            }

            return numberRemoved;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int removeElements(Character value)
    {
        // countPresent as maxRemove means no real cap, since no more elements than that can match.
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,countPresent);
    }

    public int removeElements(Character value,int maxRemove)
    {
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,maxRemove);
    }

    public int removeElements(int from,int to,Character value)
    {
        return removeElements(from,to,value,countPresent);
    }

    public int replace(int from,int to,Character oldChar,Character newChar)
    {
        // A reversed range is not swapped here, so from greater than to runs no iterations and
        // returns 0.
        if (from>=0 && from<countPresent
        && to>=0 && to<countPresent){
            int numberReplaced=0;

            if (oldChar==null){
	            for(int i=from;i<=to;i++){
	                if (baseArray[i]==null)
	                {
	                    baseArray[i]=newChar;
	
	                    numberReplaced++;
	                }
	            }
            }else{
            	for(int i=from;i<=to;i++){
                    // newChar may itself be null, which turns each matched slot into a null.
                    if (oldChar.equals(baseArray[i]))
                    {
                        baseArray[i]=newChar;

                        numberReplaced++;
                    }
                }
            }
            return numberReplaced;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int replace(Character oldChar,Character newChar)
    {
        return countPresent==0 ? 0 : replace(0,countPresent-1,oldChar,newChar);
    }

    public int count(int from,int to,Character value)
    {
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	
            int count=0;

            // With a null value this counts null slots; count(null) on [a,null,b,null] gives 2.
            if (value==null){
	            for(int i=from;i<=to;i++){
	                if (baseArray[i]==null)
	                {
	                    ++count;
	                }
	            }
            	
            }else{
            	for(int i=from;i<=to;i++){
                    if (value.equals(baseArray[i]))
                    {
                        ++count;
                    }
                }
            }

            return count;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int count(Character value)
    {
        return countPresent==0 ? 0 : count(0,countPresent-1,value);
    }

    public int indexOf(int from,int to,Character value)
    {
        if (from>=0 && from<countPresent 
             && to>=0 && to<countPresent){
        	
            if (value==null){
	            for(int i=from;i<=to;i++){
	                if (baseArray[i]==null)
	                {
	                    return i;
	                }
	            }
            }else{
            	for(int i=from;i<=to;i++){
                    if (value.equals(baseArray[i]))
                    {
                        return i;
                    }
                }
            }

            return -1;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int indexOf(Character value)
    {
    	int ret;
    	
    	try{
            // On an empty list the range 0..-1 fails the check, and the exception is turned into
            // -1; contains relies on that for emptiness.
            ret=indexOf(0,countPresent-1,value);
    	}catch(ArrayIndexOutOfBoundsException ae){
    		ret=-1;
    	}
    	
    	return ret;
    }

    public boolean contains(Character value)
    {
        return (indexOf(value)!=-1);
    }

    public Character front()
    {
        return get(0);
    }

    public Character back()
    {
        // On an empty list this is get(-1), which passes the bound test and throws at the array
        // access.
        return get(countPresent-1);
    }

    public Character popFront()
    {
        Character ret;
        
        // The front element is read before remove(0) so it survives the removal; on an empty list
        // get(0) throws first.
        ret = get(0);

        remove(0);

        return ret;
    }

    public void pushFront(Character value)
    {
        add(0,value);
    }
}
