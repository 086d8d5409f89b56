<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The menu page: a link that goes on to the list (next=ver) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="servlet"/>
  <xsl:param name="module"/>
  <xsl:template match="/">
    <html><body><a href="{$servlet}?module={$module}&amp;action=menu&amp;next=ver">Ver</a></body></html>
  </xsl:template>
</xsl:stylesheet>
