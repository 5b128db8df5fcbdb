this should not be edited by hand
GETDATA
PRIMARY|delimiter|,
GETHISTORY
PRIMARY|gethistorydelimiter|,
