/*
 * Reads a tag-structured text file, plain or gzip, and splits it into five sections: top header
 * lines, fields, middle lines, data lines and bottom lines. The file's stream goes to one
 * DLTagReader, which calls this object's listener methods for each tag and content line. Those
 * callbacks set the position flags, pick up KEY=value header lines, and in cached mode fill the
 * section vectors. In cached mode, initialize parses everything up front and the section getters
 * hand back the superclass iterators. Otherwise each getter builds an iterator that pulls lines
 * lazily from the shared reader, so sections must be read in file order after initialize.
 */
package com.torlelor.datalic.customizer.input;

import com.torlelor.datalic.util.BadFileFormatException;
import com.torlelor.datalic.util.DLTagAdapter;
import com.torlelor.datalic.util.DLTagListener;
import com.torlelor.datalic.util.DLTagReader;
import com.torlelor.datalic.util.Files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class FileStreamTransformInput
	extends AbstractTransformInput
	implements DLTagListener
{
	/** cached content split into topSection, midSection, dataSection and bottomSection */
	boolean isCached = false;
	
	/**
	 * Position flags set only by the tag callbacks below; the loadTo methods loop on them to skip
	 * ahead in the shared stream.
	 */
	boolean inFile = false;
	boolean inData = false;
	boolean inFields = false;
	boolean doneFields = false;
	boolean doneData = false;
	/**
	 * Opened in initialize and shared by the reader and every section iterator, so reading one
	 * section moves the position for all the others.
	 */
	InputStream inputStream = null;
	DLTagReader reader = null;
	
	/** constructor */
	public FileStreamTransformInput(String inputName)
	{
		// Defaults to streaming mode, where nothing is parsed until a section iterator asks for
		// lines.
		this(inputName,false);
	}
	/** constructor */
	public FileStreamTransformInput(String inputName,boolean isCached)
	{
		super(inputName);
		this.isCached=isCached;
	}

	/**
	 * A failure to close is printed, not thrown.
	 */
	public void close()
	{
		try
		{
			inputStream.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * open the input file (plain or gzip) and attach the tag reader
	 */
	public void initialize()
		throws IOException
	{
		File file = new File(inputName);
		if (Files.isgzfile(inputName))
		{
			// the uncompressed size is stored little-endian in the last 4 bytes of a gzip file
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			// Skips to the 4-byte trailer so the read below gets the gzip size field.
			bis.skip(file.length() - 4);
			byte[] sbuf = new byte[4];
			bis.read(sbuf, 0, 4);
			// Assembles the little-endian int, e.g. trailer bytes 0x10 0x27 0x00 0x00 give 0x2710
			// = 10000.
			inputSize =
				(sbuf[3] & 0xFF) << 24
					| (sbuf[2] & 0xFF) << 16
					| (sbuf[1] & 0xFF) << 8
					| (sbuf[0] & 0xFF);
			// A second stream is opened from the start of the file, since the buffered one was
			// moved to the trailer.
			inputStream = new GZIPInputStream(new FileInputStream(file));
		}
		else
		{
			// For a plain file the reported size is its length on disk, narrowed to int.
			inputSize = (int) file.length();
			inputStream = new FileInputStream(file);
		}		
		
		
		// This object is the first listener, so its flags are updated before any iterator listener
		// added later sees the same tag.
		reader = new DLTagReader(inputStream);
		reader.addDLTagListener(this);
		if(isCached)
		{
			// Cached mode reads the whole file here, and the callbacks fill the vectors the
			// superclass getters return.
			reader.parse();	
		}
		initialized = true;
	}

	/**
	 * @return Iterator which iterates the section from 
	 *		   START-OF-FILE TAG to first START-OF-FIELDS TAG
	 */
	public Iterator getTopSection()
	{
		// Every section getter needs the stream opened first and throws otherwise.
		if (!initialized)
			throw new RuntimeException("initialize() not called");
		if(isCached)
		{
			return super.getTopSection();
		}
		else
		{
			// Each call makes a new iterator that starts from the reader's current position.
			return new TopIterator();
		}
	}

	/**
	 * @return Iterator which iterates the section from 
	 *		   first START-OF-FIELDS to END-OF-FIELDS TAG
	 */
	public Iterator getFieldsSection()
		throws IOException
	{
		if (!initialized)
			throw new RuntimeException("initialize() not called");
		if(isCached)
		{
			return super.getFieldsSection();
		}
		else
		{
			return new FieldsIterator();
		}
	}

	/**
	 * @return Iterator which iterates the section from 
	 *		   END-OF-FIELDS TAG to first START-OF-DATA TAG
	 */
	public Iterator getMiddleSection()
		throws IOException
	{
		if (!initialized)
			throw new RuntimeException("initialize() not called");
		if(isCached)
		{
			return super.getMiddleSection();
		}
		else
		{
			return new MidIterator();
		}		
	}

	/**
	 * @return Iterator which iterates the section from 
	 *		   first START-OF-DATA TAG to END-OF-DATA TAG
	 */
	public Iterator getDataSection()
		throws IOException
	{
		if (!initialized)
			throw new RuntimeException("initialize() not called");
		if(isCached)
		{
			return super.getDataSection();
		}
		else
		{
			return new DataIterator();
		}	
	}

	/**
	 * No key map is built by this class, so this returns null.
	 */
	public Map getKeysMap()
	{
		return null;
	}

	public String getData(String keyname)
	{
		return null;
	}
	
	/**
	 * Set in initialize; FtpTransformInput's initialize does not assign it.
	 */
	public int getSize()
	{
		return inputSize;
	}
	
	/**
	 * @return Iterator which iterates the section from 
	 *		   END-OF-DATA TAG to END-OF-FILE TAG
	 */	
	public Iterator getBottomSection()
		throws IOException
	{
		if (!initialized)
			throw new RuntimeException("initialize() not called");	
		if(isCached)
		{
			return super.getBottomSection();
		}
		else
		{
			return new BottomIterator();
		}				
	}	
	
	/**
	 * Calls parse(true) one step at a time until the END-OF-DATA callback sets doneData, throwing
	 * away everything before it.
	 */
	protected void loadToBottom()
		throws IOException
	{
		while(!doneData)
		{
			reader.parse(true);
		}
	}
	
	
	protected void loadToData()
		throws IOException
	{
		while(!inData)
		{
			reader.parse(true);
		}
	}
	
	protected void loadToFields() 
		throws IOException
	{
		// Also stops at START-OF-DATA, so a file with no fields section does not run on past its
		// data.
		while(!inFields && !inData)
		{
			reader.parse(true);
		}
	}
	
	protected void loadToMiddle()
		throws IOException
	{
		// Stops after END-OF-FIELDS, or at START-OF-DATA when there was no fields section.
		while(!doneFields && !inData)
		{
			reader.parse(true);
		}
	}
	
	public void onStartOfFile()
	{
		inFile = true;
		if(isCached)
		{
			topVector = new Vector();
		}
	}
	public void onEndOfFile()
		throws BadFileFormatException
	{
		if(inFile)
		{
			inFile = false;
		}
		else
		{
			throw new BadFileFormatException("-99:START-OF-FILE never found");
		}
	}

	public void onStartOfFields()
	{
		// Records that a fields section exists, so later code can tell a fields-less file from one
		// with an empty section.
		hasFields = true;
		inFields = true;
		
		if(isCached)
		{
			fieldsVector = new Vector();
		}
	}
	/**
	 * An END-OF-FIELDS with no open START-OF-FIELDS is rejected as a format error.
	 */
	public void onEndOfFields()
		throws BadFileFormatException
	{
		if(inFields)
		{
			inFields = false;
			doneFields = true;
			if(isCached)
			{
				// In cached mode the lines after the fields section go into a new middle vector.
				midVector = new Vector();
			}
		}
		else
		{
			throw new BadFileFormatException("-2:START-OF-FIELDS never found");			
		}
	}
	public void onStartOfData()
	{
		inData = true;
		if(isCached)
		{
			dataVector = new Vector();
		}
	}
	
	public void onEndOfData()
		throws BadFileFormatException
	{
		if(inData)
		{
			inData = false;
			doneData = true;		
			if(isCached)
			{
				bottomVector = new Vector();	
			}
		}
		else
		{
			throw new BadFileFormatException("-4:START-OF-DATA never found");			
		}		
	}	
	
	public void onContent(String content)
	{
		// Data is checked first, then fields, then plain in-file lines, so a line belongs to the
		// innermost open section.
		if (inData)
		{
			if(isCached)
			{
				dataVector.add(content);	
			}
		}
		else
		if (inFields)
		{
			if(isCached)
			{
				fieldsVector.add(content);
			}
		}
		else
		if (inFile)
		{
			if(isCached)
			{
				// when cached, only top section lines are parsed as header keys
				if(doneData)
				{
					bottomVector.add(content);
					return;
				}
				else if(doneFields)
				{
					midVector.add(content);
					return;
				}
				else topVector.add(content);
			}
			
			// The first matching prefix wins, so order matters: any line starting with "SN" or "W"
			// is taken by those keys. The value is everything after the first '='; with no '=',
			// indexOf gives -1 and the whole line is kept. For example "DATEFORMAT=yyyyMMdd" sets
			// dateFormat to "yyyyMMdd". In streaming mode, middle and bottom lines also reach
			// these checks.
			if (content.startsWith("PROGRAMNAME"))
				this.programName = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("PROGRAMFLAG"))
				this.programFlag = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("DATEFORMAT"))
				this.dateFormat = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("REPLYFILENAME"))
				this.replyFileName = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("SN"))
				this.SN = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("W"))
				this.W = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("FIRMNAME"))
				this.firmName = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("FILETYPE"))
				this.fileType = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("USERNUMBER"))
				this.userNumber = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("COMPRESS"))
			{
				this.compress = content.substring(content.indexOf("=") + 1);
				// Only the exact lowercase "yes" sets the flag; the raw value is kept either way.
				if ("yes".equals(compress))
					this.isCompress = true;
			}
			else if (content.startsWith("DATERANGE"))
				this.dateRange = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("YELLOWKEY"))
				this.yellowKey = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("TICKADJUSTDATE"))
				this.tickAdjustDate = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("ACTIONS_DATE"))
				this.actionsDate = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("TIMESTARTED"))
				this.timeStarted = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("TIMEFINISHED"))
				this.timeFinished = content.substring(content.indexOf("=") + 1);
			else if (content.startsWith("DATARECORDS"))
				this.dataRecords = content.substring(content.indexOf("=") + 1);
		}
	}
	

	
	/**
	 * Streams the top section by reading ahead. It listens for START-OF-FIELDS or START-OF-DATA,
	 * which clear hasMoreLines during a parse, and that tells the last buffered line apart from
	 * the rest.
	 */
	private class TopIterator extends DLTagAdapter implements Iterator
	{
		private boolean hasMoreLines = true;
		private String nextResult = null;
		private String nextResult1 = null;
		private String prevResult = null;
		
		public TopIterator()
		{
			reader.addDLTagListener(this);
		}
		public boolean hasNext()
		{
			return hasMoreLines;
		}
		
		public Object next()
		{
			String result = null;
			try
			{
				if (hasMoreLines)
				{
					// The first call reads three lines at once to fill the look-ahead buffer.
					if (prevResult == null)
					{
						prevResult = reader.parse(true);
						nextResult = reader.parse(true);
						nextResult1=reader.parse(true);
					}
					else 
					{
						nextResult = reader.parse(true);
					}
					if (hasMoreLines)
					{				
						// A leading START-OF-FILE result is skipped: the line after it is
						// returned, and the third read becomes the next pending line.
						if(prevResult.equals("START-OF-FILE"))
						{
							result=nextResult;
							prevResult=nextResult1;
							return result;						
						}		
						result = prevResult;
						prevResult = nextResult;
						return result;
					}
					else 
				    {
						// The section ended during this parse, so the iterator detaches and
						// returns its buffered line.
						reader.removeDLTagListener(this);
						if(nextResult1.equals("START-OF-FIELDS") || nextResult1.equals("START-OF-DATA") )
						{
							result=nextResult;
							return result;
						}

						return prevResult;						
				  }
					
				}
				else 
				{
					throw new NoSuchElementException("No more lines");
				}
			}
			catch (IOException e)
			{
				throw new NoSuchElementException(e.getMessage());
			}
		}
		
		public void remove()
		{
		}
		
		public void onStartOfFile()
		{
			hasMoreLines = true;
		}
		
		public void onStartOfFields()
		{
			hasMoreLines = false;
		}
		
		public void onStartOfData()
		{
			hasMoreLines = false;
		}
		
	}
	
	private class FieldsIterator extends DLTagAdapter implements Iterator
	{
		private boolean hasMoreFields = false; 
		private String nextResult = null;
		private String result = null;
		
		/**
		 * Skips to the fields section before listening, so an earlier START-OF-FIELDS is not seen
		 * by this iterator.
		 */
		public FieldsIterator()
			throws IOException
		{
			
			//put file pointer at the end of START-OF-FIELDS
			loadToFields();
            reader.addDLTagListener(this);		
			// Without a fields section, inFields is false and hasNext is false from the start.
			if (inFields)
			{
				//there are more fields
				hasMoreFields = true;
				// Primes the buffer with the first field, so next is always one line ahead.
				result = reader.parse(true);
			}
		}
		public boolean hasNext()
		{			
			return hasMoreFields;
		}
		
		public Object next()
		{
			try
			{				
				//get current field, and advance
				if (hasMoreFields)
				{
					if (result == null)
					{
						result = reader.parse(true);
						nextResult = reader.parse(true);
					}
					else
					{
						nextResult = reader.parse(true);	
					}
					// onEndOfFields may have cleared the flag during the parse just made; if so,
					// the buffered line is the last field.
					if(hasMoreFields)
					{
						String toReturn = result;
						result = nextResult;
						return toReturn;
					}
					else
					{
						reader.removeDLTagListener(this);						
						return result;
					}
				}
				else 
				{
					throw new NoSuchElementException("No more fields");
				}					
			}
			catch (IOException e)
			{
				throw new NoSuchElementException(e.getMessage());
			}	
		}
		
		public void remove()
		{
			
		}

		public void onStartOfFields()
		{
			hasMoreFields = true;
		}
		
		public void onEndOfFields()
			throws BadFileFormatException		
		{
			hasMoreFields = false;
		}
	}
	
	private class MidIterator extends DLTagAdapter implements Iterator
	{
		private boolean hasMoreLines = false; 
		private String nextResult = null;
		private String result = null;
		
		/**
		 * Skips past END-OF-FIELDS; the check below leaves the iterator empty if data has already
		 * begun.
		 */
		public MidIterator()
			throws IOException
		{
			//put file pointer at the end of END-OF-FIELDS
			loadToMiddle();
			reader.addDLTagListener(this);
			if (doneFields && !inData)
			{
				//there are more lines
				hasMoreLines = true;
				result = reader.parse(true);
			}
		}
		public boolean hasNext()
		{			
			return hasMoreLines;
		}
		
		public Object next()
		{
			try
			{				
				//get current line, and advance
				if (hasMoreLines)
				{
					if (result == null)
					{
						result = reader.parse(true);
						nextResult = reader.parse(true);
					}
					else
					{
						nextResult = reader.parse(true);	
					}
					// onStartOfData clears the flag during the read-ahead, which marks the
					// buffered line as the last middle line.
					if(hasMoreLines)
					{
						String toReturn = result;
						result = nextResult;
						return toReturn;
					}
					else
					{
						reader.removeDLTagListener(this);						
						return result;
					}
				}
				else 
				{
					throw new NoSuchElementException("No more lines");
				}					
			}
			catch (IOException e)
			{
				throw new NoSuchElementException(e.getMessage());
			}	
		}
		
		public void remove()
		{
			
		}

		public void onEndOfFields()
		{
			hasMoreLines = true;
		}
		
		public void onStartOfData()		
		{
			hasMoreLines = false;
		}
	}	
	
	private class DataIterator extends DLTagAdapter implements Iterator
	{
		private boolean hasMoreData = false; 
		private String nextResult = null;
		private String result = null;
		
		/**
		 * Requires a START-OF-DATA; loadToData keeps parsing until one is seen.
		 */
		public DataIterator()
			throws IOException
		{
			//put file pointer at the end of START-OF-DATA
			loadToData();
			reader.addDLTagListener(this);
			if (inData)
			{
				//there are more data
				hasMoreData = true;
				result = reader.parse(true);
			}
		}
		public boolean hasNext()
		{			
			return hasMoreData;
		}
		
		public Object next()
		{
			try
			{				
				//get current data line, and advance
				if (hasMoreData)
				{
					if (result == null)
					{
						result = reader.parse(true);
						nextResult = reader.parse(true);
					}
					else
					{
						nextResult = reader.parse(true);	
					}
					// END-OF-DATA during the read-ahead ends iteration, and the buffered line is
					// returned last.
					if(hasMoreData)
					{
						String toReturn = result;
						result = nextResult;
						return toReturn;
					}
					else
					{
						reader.removeDLTagListener(this);						
						return result;
					}
				}
				else 
				{
					throw new NoSuchElementException("No more data");
				}					
			}
			catch (IOException e)
			{
				throw new NoSuchElementException(e.getMessage());
			}	
		}
		
		public void remove()
		{
			
		}

		public void onStartOfData()
		{
			hasMoreData = true;
		}
		
		public void onEndOfData()
			throws BadFileFormatException		
		{
			hasMoreData = false;
		}
	}	
	
	private class BottomIterator extends DLTagAdapter implements Iterator
	{
		private boolean hasMoreLines = true; 
		private String nextResult = null;
		private String result = null;
		
		/**
		 * Starts after END-OF-DATA and primes the buffer whether or not any bottom lines follow.
		 */
		public BottomIterator()
			throws IOException
		{
			//put file pointer at the end of END-OF-DATA
			loadToBottom();
			reader.addDLTagListener(this);
			result = reader.parse(true);
		}
		public boolean hasNext()
		{			
			return hasMoreLines;
		}
		
		public Object next()
		{
			try
			{				
				//get current line, and advance
				if (hasMoreLines)
				{
					if (result == null)
					{
						result = reader.parse(true);
						nextResult = reader.parse(true);
					}
					else
					{
						nextResult = reader.parse(true);	
					}
					// onEndOfFile clears the flag during the read-ahead, so the buffered line is
					// the last bottom line.
					if(hasMoreLines)
					{
						String toReturn = result;
						result = nextResult;
						return toReturn;
					}
					else
					{
						return result;
					}
				}
				else 
				{
					throw new NoSuchElementException("No more lines");
				}					
			}
			catch (IOException e)
			{
				throw new NoSuchElementException(e.getMessage());
			}	
		}
		
		public void remove()
		{
			
		}

		public void onEndOfData()
		{
			hasMoreLines = true;
		}
		
		public void onEndOfFile()
		{
			hasMoreLines = false;
		}
	}		

	/**
	 * Takes the file path as its only argument and prints each section in file order, using cached
	 * mode.
	 */
	public static void main(String[] args)
	{
		try
		{
			FileStreamTransformInput input = new FileStreamTransformInput(args[0],true);
			input.initialize();
			System.out.println("-------- Pre ------------");
			Iterator topSectionIter = input.getTopSection();
			while (topSectionIter.hasNext())
			{
				System.out.println((String)topSectionIter.next());
			}
			System.out.println("-------- Field ------------");
			Iterator fieldsIter = input.getFieldsSection();
			while (fieldsIter.hasNext())
			{
				System.out.println((String)fieldsIter.next());
			}
			
			System.out.println("-------- Mid ------------");
			Iterator midIter = input.getMiddleSection();
			while (midIter.hasNext())
			{
				System.out.println((String)midIter.next());
			}						
			
			System.out.println("-------- Data ------------");
			Iterator dataIter = input.getDataSection();
			while (dataIter.hasNext())
			{
				System.out.println((String)dataIter.next());
			}
			
			System.out.println("-------- Bottom ------------");
			Iterator bottomIter = input.getBottomSection();
			while (bottomIter.hasNext())
			{
				System.out.println((String)bottomIter.next());
			}						
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
}
