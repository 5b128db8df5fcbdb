package com.torlelor.datalic.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** 
 * This class provides a synchronized set of methods for storing an array of objects
 * that atomically adds or removes items and blocking until they complete or otherwise interrupted
 */
public class BlockingQueue implements List{

	/**
	 * Every method locks this list, and the same monitor carries wait and notify for the blocking
	 * gets.
	 */
	LinkedList queue = new LinkedList();

	/**
	 * Default constructor with nothing required
	 */
	public BlockingQueue(){
	}

	/**
	 * Inserts the specified element into the list at the specific index specified
	 */
	public void add(int pos, Object obj){
		synchronized(queue){
			// Null is silently dropped here and returns false from add(Object). Single adds wake
			// one waiter; the addAll methods wake all, since several elements may arrive.
			if (obj == null)
				return;
			else
				queue.add(pos, obj);
			queue.notify();
		}
	}

	/**
	 * Adds the specified object to the end of the list
	 */
	public boolean add(Object obj){
		synchronized(queue){
			if (obj == null)
				return false;
			else{
				queue.addLast(obj);
				queue.notify();
				return true;
			}
		}
	}


	/**
	 * Adds all the objects specified by the collection to the end of the list.
	 */
	public boolean addAll(Collection c){
		synchronized(queue){
			if (c==null)
				return false;
			else{
				queue.addAll(c);
				queue.notifyAll();
				return true;
			}
		}
	}

	/**
	 * Inserts all the objects specified by the collection in the order provided
	 * to the list starting at the position specified
	 */
	public boolean addAll(int pos, Collection c){
		synchronized(queue){
			if (c==null)
				return false;
			else{
				queue.addAll(pos, c);
				queue.notifyAll();
				return true;
			}
		}
	}

	/** Removes all elements from the list */
	public void clear(){
		// Clearing wakes no one, so blocked getters keep waiting.
		synchronized(queue){
			queue.clear();
		}
	}

	/** Returns true if the list contains the specified element */
	public boolean contains(Object obj){
		synchronized(queue){
			return queue.contains(obj);
		}
	}

	/** Returns true if all the elements specified in the collection are present
	 *  in the list */
	public boolean containsAll(Collection c){
		synchronized(queue){
			return queue.containsAll(c);
		}
	}

	/** Returns true if the object specified is equal to this object <I>and</I> that
	 *  each of the objects in the list matches, two-by-two in the order<BR>
	 *  of the list as the elements specified in the supplied object.
	 */
	public boolean equals(Object obj){
		synchronized(queue){
			return queue.equals(obj);
		}
	}

	/** Retrieves and removes the first element from this list, waiting
	 * while the list is empty; returns null if interrupted or nothing is available.
	 */
	public Object get(){
		Object result = null;
		synchronized(queue){
			try {

				// Waits only once. If woken with nothing present (because another consumer took it
				// or the wakeup was spurious), or if interrupted, returns null instead of waiting
				// again. Catching InterruptedException here clears the thread's interrupt flag.
				if (queue.size()==0){
					queue.wait();
				}
				if (queue.size()>0)
					result = queue.removeFirst();
				return result;
			} catch (NoSuchElementException exc) {

				return null;
			} catch (InterruptedException exc){
				return null;
			}
		}
	}
	
	/**
	 * Get the first item in the list and return null if not
	 * found before timing out after the # of milliseconds specified
	 * @param wait Number of milliseconds to wait before timing out
	 */
	public Object get(long wait){
		Object result = null;
		synchronized(queue){
			try {

				// With wait <= 0 or a non-empty list, removes immediately, and an empty list
				// returns null via NoSuchElementException. Otherwise returns null on timeout.
				if (queue.size()==0 && wait > 0){
					queue.wait(wait);
					if (queue.size()>0)
						result = queue.removeFirst();
					return result;
				}
				else
					return queue.removeFirst();
			} catch (NoSuchElementException exc) {

				return null;
			} catch (InterruptedException exc){
				return null;
			}
		}
	}

	/**
	 * Unlike List.get, this removes the element. It waits once when empty, and an index out of
	 * range still throws.
	 */
	public Object get(int arg0) throws IndexOutOfBoundsException {
		synchronized(queue){
			try{

				if (queue.size() == 0){
					queue.wait();
					if (queue.size()>0)
						return queue.remove(arg0);
					else
						return null;
				}
				else
					return queue.remove(arg0);
			} catch (InterruptedException exce){
				return null;
			}
		}
	}

	public int hashCode() {
		synchronized(queue){
			return queue.hashCode();
		}
	}

	public int indexOf(Object arg0) {
		synchronized(queue){
			return queue.indexOf(arg0);
		}
	}

	public boolean isEmpty() {
		synchronized(queue){
			return queue.isEmpty();
		}
	}

	/**
	 * Iterators, list iterators and sublists are live views used after the lock is released.
	 * Changes from other threads make LinkedList's fail-fast iterators throw
	 * ConcurrentModificationException.
	 */
	public Iterator iterator() {
		synchronized(queue){
			return queue.iterator();
		}
	}

	public int lastIndexOf(Object arg0) {
		synchronized(queue){
			return queue.lastIndexOf(arg0);
		}
	}

	public ListIterator listIterator() {
		synchronized(queue){
			return queue.listIterator();
		}
	}

	public ListIterator listIterator(int arg0) {
		synchronized(queue){
			return queue.listIterator(arg0);
		}
	}

	public Object remove(int arg0) {
		synchronized(queue){
			return queue.remove(arg0);
		}
	}

	public boolean remove(Object arg0) {
		synchronized(queue){
			return queue.remove(arg0);
		}
	}

	public boolean removeAll(Collection arg0) {
		synchronized(queue){
			return queue.removeAll(arg0);
		}
	}

	public boolean retainAll(Collection arg0) {
		synchronized(queue){
			return queue.retainAll(arg0);
		}
	}

	/**
	 * Unlike add, this stores null if given it and sends no notify.
	 */
	public Object set(int arg0, Object arg1) {
		synchronized(queue){
			return queue.set(arg0, arg1);
		}
	}

	public int size() {
		synchronized(queue){
			return queue.size();
		}
	}

	public List subList(int arg0, int arg1) {
		synchronized(queue){
			return queue.subList(arg0, arg1);
		}
	}

	public Object[] toArray() {
		synchronized(queue){
			return queue.toArray();
		}
	}

	public Object[] toArray(Object[] arg0) {
		synchronized(queue){
			return queue.toArray(arg0);
		}
	}

}
